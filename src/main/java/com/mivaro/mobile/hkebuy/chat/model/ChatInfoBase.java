package com.mivaro.mobile.hkebuy.chat.model;

/**
 *
 * 与商品有关的聊天类型数据模型基类
 */
public class ChatInfoBase {
	//客服分组的key
	public String gId;

    /**
     * 入口标识
     * C店、我的服务-物流查看、物流查看
     */
    public boolean isSWL;
    /**
     * The entry flags are independent booleans, and both default to false when not set.
     */
    public boolean isCShop;

    //跳转人工的页面 0：订单包裹跟踪页  1：订单查看页   2：为标记      3：账户中心页
    public String comeFrompage;

}
