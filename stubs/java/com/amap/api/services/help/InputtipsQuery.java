// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve:
// what to suggest addresses for: the typed keyword, in a city (only there when the city limit is set).
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }

    public boolean getCityLimit() {
        return cityLimit;
    }
}
