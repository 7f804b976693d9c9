package com.mivaro.mobile.hkebuy.transaction.couponscenter.bean;

import java.util.List;

/**
 * The coupon center's advert config, parsed by Gson: {"lqguanggao": {"tag": [banner, ...]}}.
 */
public class AdvertModel {

    private Advert lqguanggao;

    public Advert getLqguanggao() {
        return lqguanggao;
    }

    public static class Advert {

        private List<AdvertTagModel> tag;

        public List<AdvertTagModel> getTag() {
            return tag;
        }
    }
}
