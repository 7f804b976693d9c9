package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

/**
 * 意见选项配置
 */
public class ReviewOption implements Serializable {
    public String code;//意见选项代码
    public String type;//意见选项类型
    public String name;//意见选项类型名字
    public String label;//意见选项信息
    public String value;//意见选项信息
    /**
     * Stays -1 until a status is assigned.
     */
    public int status = -1;//选项状态
}
