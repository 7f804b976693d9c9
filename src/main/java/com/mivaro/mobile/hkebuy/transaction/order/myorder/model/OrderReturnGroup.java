/*
 * Holds a named, coded group of products, each with a list of service options, all Serializable.
 * ProductGroup and ServiceOption are inner classes, so each instance keeps a reference to an
 * enclosing OrderReturnGroup and is serialized along with it. createOption supplies that enclosing
 * instance.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;

import java.io.Serializable;
import java.util.List;

public class OrderReturnGroup implements Serializable {

    public String name;
    public String code;
    public List<ProductGroup> items;
    public boolean selectable;

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public List<ProductGroup> getItems() {
        return this.items;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public ServiceOption createOption() {
        return new ServiceOption();
    }

    public class ProductGroup implements Serializable {
        private String groupId;
        private List<ServiceOption> options;

        public List<ServiceOption> getOptions() {
            return this.options;
        }

        public String getGroupId() {
            return this.groupId;
        }
    }

    public class ServiceOption implements Serializable {
        /**
         * Defaults applied to every new option: title and hint share the same string resource,
         * type is "1" and level is 2. No setter here changes them.
         */
        private String title = StringFormatUtil.getString(R.string.es_activity_page_id_card);
        private String type = "1";
        private String hint = StringFormatUtil.getString(R.string.es_activity_page_id_card);
        private int level = 2;

        public String getTitle() {
            return this.title;
        }

        public String getType() {
            return this.type;
        }

        public int getLevel() {
            return this.level;
        }

        public String getHint() {
            return this.hint;
        }
    }


}
