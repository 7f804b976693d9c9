/*
 * Queries pickup sites for a cart and area, then filters them and can order them by distance from
 * the user. getRequestBody sends the cart number, province, city, district and pickup flag.
 * onNetResponse parses each site and drops special sites unless told to keep them. In distance
 * mode it stores a rounded distance in each site, caps the list and sorts it ascending with
 * SiteDistanceComparator. Otherwise sites keep response order and are marked unselected.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.net.task.BusinessJsonTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PickUpSite;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.localization.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickSitesRequest extends BusinessJsonTask {

    private String cart2No;
    private String provCode;
    private String cityCode;
    /**
     * Holds the district constructor argument, which is sent as chkCode.
     */
    private String chkCode;
    private String isCPickUp;

    /**
     * Turns on distance computation, the size cap and sorting in onNetResponse.
     */
    private boolean sortByDistance;
    /**
     * When false, sites whose isSpecialSite is true are left out.
     */
    private boolean includeUnavailable;

    /**
     * The user's coordinates, used only when sortByDistance is set.
     */
    private double userLatitude;
    private double userLongitude;

    public PickSitesRequest(String cart2No, String provCode, String cityCode,
                            String district, String supportPickup, boolean includeUnavailable,
                            boolean sortByDistance,
                            double userLatitude, double userLongitude) {
        super(R.string.bps_emodule_query_sites);
        this.cart2No = cart2No;
        this.provCode = provCode;
        this.cityCode = cityCode;
        this.chkCode = district;
        this.isCPickUp = supportPickup;
        this.includeUnavailable = includeUnavailable;
        this.sortByDistance = sortByDistance;
        this.userLatitude = userLatitude;
        this.userLongitude = userLongitude;
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        List<NameValuePair> body = new ArrayList<>();

        body.add(new BasicNameValuePair("cart2No", cart2No));
        body.add(new BasicNameValuePair("provCode", provCode));
        body.add(new BasicNameValuePair("cityCode", cityCode));
        body.add(new BasicNameValuePair("chkCode", chkCode));
        body.add(new BasicNameValuePair("isCPickUp", isCPickUp));

        return body;
    }

    @Override
    public String getUrl() {
        return SuningUrl.SHOPPING_SUNING_COM +
                "hk/app/address/private/queryPickSitesHKApp.do";
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return super.onNetErrorResponse(error);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        if ("1".equals(response.optString("code"))) {

            reportSuccess();

            JSONArray array = response.optJSONArray("data");
            List<Cart2PickUpSite> siteList = new ArrayList<>();
            if (array != null) {

                for (int i = 0; i < array.length(); i++) {

                    Cart2PickUpSite site = new Cart2PickUpSite(array.optJSONObject(i));

                    // With includeUnavailable false, special sites are skipped before any distance
                    // work.
                    if (site.isSpecialSite() && !includeUnavailable) {
                        continue;
                    }

                    if (sortByDistance) {
                        // In distance mode every kept site is marked selected.
                        site.selected = true;
                        // siteX is read as longitude and siteY as latitude, in that order, for the
                        // distance call below.
                        double lng = PriceFormatter.parseDouble(site.getSiteX());
                        double lat = PriceFormatter.parseDouble(site.getSiteY());
                        // In distance mode a site is dropped when either parsed coordinate is not
                        // above zero.
                        if (lng > 0 && lat > 0) {
                            double distance = DistanceUtil.getDistanceWith2Point(
                                    userLatitude, userLongitude, lat, lng);
                            // The rounded distance is stored in siteId, which the comparator sorts
                            // on, and siteIdText holds its formatted text. Example: 1234.6 rounds
                            // to 1235.
                            site.siteId = Math.round(distance);
                            site.siteIdText = PriceFormatter.formatDistance(site.siteId, false);
                        } else {
                            continue;
                        }

                        // The check runs before adding, so the loop stops once 21 sites are held.
                        // The cap applies in response order, before sorting, so later sites are
                        // not considered even if they are nearer.
                        if (siteList.size() > 20) {
                            break;
                        }

                    } else {
                        site.selected = false;
                    }
                    siteList.add(site);
                }
                // Sorting happens only in distance mode; otherwise response order is kept.
                if (sortByDistance && !siteList.isEmpty()) {
                    Collections.sort(siteList, new SiteDistanceComparator());
                }
            }

            return new BasicNetResult(true, siteList);
        }

        reportFailure(response.optString("code"), response.optString("msg"));
        return new BasicNetResult(response.optString("msg"));
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }


    /**
     * Orders sites by siteId ascending, which in distance mode is the rounded distance. Equal
     * values compare as 0, and Collections.sort keeps their relative order.
     */
    private class SiteDistanceComparator implements Comparator<Cart2PickUpSite> {

        @Override
        public int compare(Cart2PickUpSite left, Cart2PickUpSite right) {

            if (left.siteId > right.siteId) {
                return 1;
            }

            if (left.siteId < right.siteId) {
                return -1;
            }

            return 0;
        }
    }
}
