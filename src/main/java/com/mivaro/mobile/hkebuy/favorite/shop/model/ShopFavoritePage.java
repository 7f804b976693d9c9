/*
 * Carries one page of favorite-shop results built by FavoriteShopListTask: the favoriteCount total
 * and the FavoriteShop list. Each is set through a setter that returns this, so the calls can be
 * chained.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;
import java.util.List;

public class ShopFavoritePage implements Serializable {

    private int favoriteCount;

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public ShopFavoritePage setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
        return this;
    }

    public ShopFavoritePage setPageSize(int pageSize) {
        return this;
    }


    public ShopFavoritePage setCurrentPage(int currentPage) {
        return this;
    }


    public ShopFavoritePage setShops(List<FavoriteShop> shops) {
        this.shops = shops;
        return this;
    }

    /**
     * Null until setShops is called.
     */
    private List<FavoriteShop> shops;

    public List<FavoriteShop> getShops() {
        return shops;
    }
}
