/*
 * Builds the consultation service base URL by adding a path to the API host, with a longer path
 * when the configured environment is "prd".
 */
package com.mivaro.mobile.hkebuy.consultation;

import com.mivaro.service.ebuy.config.SuningUrl;

public class ConsultationUrls {
    public static String getUrl(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SuningUrl.API_M_SUNING_COM);
        // Only an exact "prd" match takes the longer path; any other value gets "consultation/".
        if (SuningUrl.ENVIRONMENT.equals("prd"))
            stringBuffer.append("mts-web/consultation/");
        else
            stringBuffer.append("consultation/");
        return stringBuffer.toString();
    }
}
