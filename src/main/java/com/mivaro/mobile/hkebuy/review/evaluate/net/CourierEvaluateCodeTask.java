package com.mivaro.mobile.hkebuy.review.evaluate.net;

import com.mivaro.mobile.hkebuy.review.net.CourierInfoTask;

/**
 * The courier of an order, asked for its evaluation code: CourierInfoTask, whose payload's first
 * entry is that code.
 */
public class CourierEvaluateCodeTask extends CourierInfoTask {
}
