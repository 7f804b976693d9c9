/*
 * Maps one row of the table_cart2 ORMLite table, keyed by itemNo and holding a product's code,
 * name and quantity as strings. Rows are built from a Cart2ProductInfo and read back through the
 * getters.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.database;

import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_cart2")
public class Cart2DB {

    @DatabaseField
    private String cmmdtyCode;

    @DatabaseField
    private String cmmdtyName;

    @DatabaseField
    private String cmmdtyQty;

    /**
     * Primary key, so a createOrUpdate with an existing itemNo replaces that row instead of adding
     * a second one.
     */
    @DatabaseField(id = true)
    private String itemNo;

    public String getCmmdtyCode() {
        return cmmdtyCode;
    }

    public String getCmmdtyName() {
        return cmmdtyName;
    }

    public String getCmmdtyQty() {
        return cmmdtyQty;
    }

    public String getItemNo() {
        return itemNo;
    }

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public Cart2DB() {
    }

    public Cart2DB(Cart2ProductInfo productInfo) {
        itemNo = productInfo.itemNo;
        cmmdtyCode = productInfo.cmmdtyCode;
        cmmdtyName = productInfo.cmmdtyName;
        // Quantity is stored as text, so a quantity of 3 is saved as "3".
        cmmdtyQty = String.valueOf(productInfo.cmmdtyQty);
    }


}
