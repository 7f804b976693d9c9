/*
 * Event for cart updates: the id and optional data go to the SuningEvent base constructor, and two
 * flags, success and whether something was deleted, travel with it for receivers to read.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.event;

import com.mivaro.mobile.event.SuningEvent;

public class ShopcartEvent extends SuningEvent
{
    private boolean isSuccess;
    private boolean hasDelete;
    public static int ID_CART_NUM = 1;
    public static int ID_CART_PRODUCT_LOC = 2;
    public static int ID_CART2_UPDATE_RECEIVER = 3;

    /**
     * Only this constructor sets isSuccess true; the id constructors leave it false until
     * setIsSuccess is called.
     */
    public ShopcartEvent()
    {
        isSuccess = true;
    }

    public ShopcartEvent(int id)
    {
        super(id);
    }

    public ShopcartEvent(int id, Object data)
    {
        super(id, data);
    }

    public boolean isHasDelete()
    {
        return hasDelete;
    }

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setHasDelete(boolean hasDelete)
    {
        this.hasDelete = hasDelete;
    }

    public void setIsSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }
}
