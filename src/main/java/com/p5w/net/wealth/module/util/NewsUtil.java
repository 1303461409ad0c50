/*
 * Wraps the app's HTTP service: each method builds a JSON request body, posts it through
 * NetUtils.postRequest to one service path appended to a fixed base address, and turns the JSON
 * reply into maps or lists of maps for callers. A null reply from postRequest is handed back as a
 * null result, and most methods compare the reply's "status" with the string "200" before reading
 * "result". Product queries copy a fixed set of fields per element and format the amount fields
 * with a grouping DecimalFormat. Bond and reservation queries pass the array or object to
 * jsonToData or jsonToRow, which copy every key raw. The action calls return a map holding "code"
 * and, on any other status, "message". No state is kept between calls apart from the constant
 * paths, and JSONException from parsing reaches the caller, except inside jsonToRow and
 * jsonToData, which catch it and return null.
 */
package com.p5w.net.wealth.module.util;

import android.content.Context;

import com.p5w.net.wealth.common.util.NetUtils;
import com.p5w.net.wealth.common.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUtil {
    private static final String TAG = "NewsUtil";
    /**
     * Service paths. Each one is appended to the shared base address in exactly one method below;
     * this one is used by queryHotProductList.
     */
    private static final String SEARCH_HOT_PRODUCT_LIST = "product/allhotproduct";
    private static final String SEARCH_PRODUCT_LIST = "product/allsaleproduct";
    private static final String SEARCH_BONDPRODUCT_LIST = "bond/getRecommend";
    private static final String SEARCH_BONDADDPRODUCT_LIST = "bond/getAllBond";
    private static final String SEARCH_ALL_PRODUCT_LIST = "product/allproduct";
    private static final String SEARCH_MY_PRODUCT_LIST = "product/myproduct";
    private static final String SEARCH_PRODUCT_PRO = "user/dayearning";
    private static final String SEARCH_BANK_INFO = "user/allbank";
    private static final String SEND_FEEDBACK = "user/feedback";
    private static final String SEARCH_ONE_PRODUCT = "product/productdetail";
    /**
     * Used by queryBondProductInfo, which sends the identifier under the key "id" rather than
     * "productId".
     */
    private static final String SEARCH_BONDINFO = "bond/getBondDetil";
    private static final String ORDER_ORDERPRODUCT = "product/reserveproduct";
    private static final String ORDER_DELETEORDER = "product/delreserveproduct";
    private static final String ORDER_PRODUCTLIST = "product/getreserveproduct";
    private static final String SAVE_ACCTINFO = "user/updateuserinfo";
    private static final String PUT_ACCT = "user/putfundstrends";
    private static final String GET_ACCT = "user/getfundstrends";
    private static final String PUT_BUYHIS = "user/updateBillInfo";
    private static final String SEARCH_GUANGGAO = "product/advertising";

    /**
     * Fetches the hot product list. Returns null when postRequest gives no reply, and an empty
     * list when the status is not "200" or the result array is empty. Otherwise it returns one map
     * per array element with a fixed set of keys. A missing key in any element, or an amount that
     * cannot be read as a number, throws JSONException, and no list is returned.
     */
    public static ArrayList<Map<String, Object>> queryHotProductList(Context context, String productId) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        // Groups digits in threes and keeps at most two fraction digits without forcing zeros, so
        // 1234567.891 becomes "1,234,567.89" and 1000.0 becomes "1,000". Only the four amount
        // fields go through it; every other value stays as org.json parsed it.
        DecimalFormat df = new DecimalFormat("###,###.##");
        // A blank productId means no filter: p is replaced by null, so postRequest receives no
        // body object rather than an empty one.
        if (!StringUtils.isEmpty(productId)) {
            p.put("productId", productId);
        } else {
            p = null;
        }

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_HOT_PRODUCT_LIST, p);
        // A null result is the no-reply case. Returning null here, instead of the empty list, lets
        // callers tell a failed request from a reply that lists no products.
        if (result == null) {
            list = null;
        } else {
            System.out.println(result);
            // Reply text that is not a JSON object makes this constructor throw JSONException,
            // which leaves the method.
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            // The status is compared as the string "200"; any other value falls through and the
            // empty list is returned.
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                if (ja.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        // The cast assumes each element is a JSON object. A non-object element
                        // raises ClassCastException, not JSONException.
                        JSONObject node = (JSONObject) ja.get(i);
                        // get() throws when a key is absent, so the server must send every one of
                        // these keys in every element. Dates, rates and texts are stored exactly
                        // as parsed, with no formatting.
                        data.put("productIntroduction",
                                node.get("productIntroduction"));
                        data.put("paymentDate", node.get("paymentDate"));
                        data.put("saleAmount",
                                df.format(node.getDouble("saleAmount")));
                        data.put("status", node.get("status"));
                        data.put("purchaseRate", node.get("purchaseRate"));
                        data.put("productDetailsURL",
                                node.get("productDetailsURL"));
                        data.put("endDate", node.get("endDate"));
                        data.put("increasing",
                                df.format(node.getDouble("increasing")));
                        data.put("beginDate", node.get("beginDate"));
                        data.put("productId", node.get("productId"));
                        data.put("fundsTrendDetail",
                                node.get("fundsTrendDetail"));
                        data.put("legalOpinionDetail",
                                node.get("legalOpinionDetail"));
                        // getDouble accepts a JSON number or a numeric string, so both 1000 and
                        // "1000" end up as "1,000".
                        data.put("minMoney", df.format(node.getDouble("minMoney")));
                        data.put("issuer", node.get("issuer"));
                        data.put("financialPeriod", node.get("financialPeriod"));
                        data.put("remittanceArrivalDays",
                                node.get("remittanceArrivalDays"));
                        data.put("totalAmount",
                                df.format(node.getDouble("totalAmount")));
                        data.put("annualisedRates", node.get("annualisedRates"));
                        data.put("productName", node.get("productName"));
                        data.put("productInvestmentDirection",
                                node.get("productInvestmentDirection"));
                        data.put("slogan", node.get("slogan"));
                        data.put("chargeRate", node.get("chargeRate"));
                        list.add(data);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Sends the same request and does the same parsing as queryHotProductList, but against the
     * sale-product path and with one difference in which reply field fills "saleAmount".
     */
    public static ArrayList<Map<String, Object>> queryProductList(Context context, String productId) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");
        if (!StringUtils.isEmpty(productId)) {
            p.put("productId", productId);
        } else {
            p = null;
        }

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_PRODUCT_LIST, p);
        if (result == null) {
            list = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                if (ja.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject node = (JSONObject) ja.get(i);
                        data.put("productIntroduction",
                                node.get("productIntroduction"));
                        data.put("paymentDate", node.get("paymentDate"));
                        // Callers read this key as "saleAmount", but the value comes from the
                        // reply's "lastAmount". Here the reply must contain "lastAmount" and need
                        // not contain "saleAmount".
                        data.put("saleAmount", df.format(node.getDouble("lastAmount")));
                        data.put("status", node.get("status"));
                        data.put("purchaseRate", node.get("purchaseRate"));
                        data.put("productDetailsURL",
                                node.get("productDetailsURL"));
                        data.put("endDate", node.get("endDate"));
                        data.put("increasing",
                                df.format(node.getDouble("increasing")));
                        data.put("beginDate", node.get("beginDate"));
                        data.put("productId", node.get("productId"));
                        data.put("fundsTrendDetail",
                                node.get("fundsTrendDetail"));
                        data.put("legalOpinionDetail",
                                node.get("legalOpinionDetail"));
                        data.put("minMoney", df.format(node.getDouble("minMoney")));
                        data.put("issuer", node.get("issuer"));
                        data.put("financialPeriod", node.get("financialPeriod"));
                        data.put("remittanceArrivalDays",
                                node.get("remittanceArrivalDays"));
                        data.put("totalAmount",
                                df.format(node.getDouble("totalAmount")));
                        data.put("annualisedRates", node.get("annualisedRates"));
                        data.put("productName", node.get("productName"));
                        data.put("productInvestmentDirection",
                                node.get("productInvestmentDirection"));
                        data.put("slogan", node.get("slogan"));
                        data.put("chargeRate", node.get("chargeRate"));
                        list.add(data);
                    }
                }
            }
        }
        return list;
    }

    //加载所有销售状态的产品
    public static ArrayList<Map<String, Object>> queryAllProductList(Context context, String productId) throws JSONException {
        // Loads products of every sale status. Parsing matches queryHotProductList, including
        // "saleAmount" read from the reply's own "saleAmount", and the same optional productId
        // filter applies.
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");
        if (!StringUtils.isEmpty(productId)) {
            p.put("productId", productId);
        } else {
            p = null;
        }

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_ALL_PRODUCT_LIST, p);
        if (result == null) {
            list = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            // As above, a non-200 status leaves the list empty instead of null.
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                if (ja.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject node = (JSONObject) ja.get(i);
                        data.put("productIntroduction",
                                node.get("productIntroduction"));
                        data.put("paymentDate", node.get("paymentDate"));
                        data.put("saleAmount",
                                df.format(node.getDouble("saleAmount")));
                        data.put("status", node.get("status"));
                        data.put("purchaseRate", node.get("purchaseRate"));
                        data.put("productDetailsURL",
                                node.get("productDetailsURL"));
                        data.put("endDate", node.get("endDate"));
                        data.put("increasing",
                                df.format(node.getDouble("increasing")));
                        data.put("beginDate", node.get("beginDate"));
                        data.put("productId", node.get("productId"));
                        data.put("fundsTrendDetail",
                                node.get("fundsTrendDetail"));
                        data.put("legalOpinionDetail",
                                node.get("legalOpinionDetail"));
                        data.put("minMoney", df.format(node.getDouble("minMoney")));
                        data.put("issuer", node.get("issuer"));
                        data.put("financialPeriod", node.get("financialPeriod"));
                        data.put("remittanceArrivalDays",
                                node.get("remittanceArrivalDays"));
                        data.put("totalAmount",
                                df.format(node.getDouble("totalAmount")));
                        data.put("annualisedRates", node.get("annualisedRates"));
                        data.put("productName", node.get("productName"));
                        data.put("productInvestmentDirection",
                                node.get("productInvestmentDirection"));
                        data.put("slogan", node.get("slogan"));
                        data.put("chargeRate", node.get("chargeRate"));
                        list.add(data);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Fetches recommended bonds. The elements are not mapped field by field: jsonToData copies
     * every key with its raw value, so no amount is formatted and no key is required.
     */
    public static ArrayList<Map<String, Object>> queryBondProductList(Context context, String productId) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // The body here is always an empty JSON object, never null, unlike the product queries.
        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_BONDPRODUCT_LIST, p);
        if (result == null) {
            list = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                // On a 200 reply with elements, the list is replaced by jsonToData's result, which
                // is null if any element is not a JSON object. A 200 reply with an empty array
                // returns the empty list built above.
                if (ja.length() > 0) {
                    // 调用工具类将JSONArray 转换成list
                    list = NewsUtil.jsonToData(ja);
                }
            }
        }
        return list;
    }

    /**
     * params must not be null; its "type" entry goes into the body. org.json's put removes a key
     * whose value is null, so a missing type sends an empty object.
     */
    public static ArrayList<Map<String, Object>> queryAllBondProductList(Context context, HashMap params) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        p.put("type", params.get("type"));

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_BONDADDPRODUCT_LIST, p);
        if (result == null) {
            list = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                if (ja.length() > 0) {
                    // Converts the rows the same way as queryBondProductList: raw values, and null
                    // if any element cannot be read as an object.
                    list = NewsUtil.jsonToData(ja);
                }
            }
        }
        return list;
    }

    /**
     * Fetches advertisement entries for the given "type". Each element is cut down to two keys:
     * the reply's "advertisingImgURL" is renamed to "imageUrl", and "advertisingURL" keeps its
     * name.
     */
    public static ArrayList<Map<String, Object>> getGuanggao(HashMap params) throws JSONException{
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        // phoneType is sent as the fixed string "5" on every call, next to the caller's type.
        p.put("phoneType","5");
        p.put("type",params.get("type"));

        String result = NetUtils.postRequest("http://203.0.113.1/sdk/" + SEARCH_GUANGGAO, p);
        // A null result means no reply. A non-200 status or an empty array gives an empty list.
        if (result == null) {
            list = null;
        } else {
            System.out.println("广告：" + result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                JSONArray ja = jo.getJSONArray("result");
                if (ja.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject node = (JSONObject) ja.get(i);
                        // get() throws if either key is missing from an element, which aborts the
                        // whole list.
                        data.put("imageUrl",
                                node.get("advertisingImgURL"));
                        data.put("advertisingURL",
                                node.get("advertisingURL"));
                        list.add(data);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the user's products split into two lists under the keys "purchased" and "sell". A
     * blank userId returns null without sending any request, and so does a missing reply. The
     * status is not checked: both arrays are read from the top level of the reply, and
     * getJSONArray throws if either is absent.
     */
    public static Map<String, ArrayList<Map<String, Object>>> queryMyProductList(Context context, String userId) throws JSONException {
        Map<String, ArrayList<Map<String, Object>>> listproduct = new HashMap<String, ArrayList<Map<String, Object>>>();
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        ArrayList<Map<String, Object>> purchased = new ArrayList<Map<String, Object>>();
        ArrayList<Map<String, Object>> sell = new ArrayList<Map<String, Object>>();

        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");
        if (StringUtils.isEmpty(userId)) {
            listproduct = null;
        } else {
            p.put("userId", userId);

            String result = NetUtils
                    .postRequest("http://203.0.113.1/sdk/" + SEARCH_MY_PRODUCT_LIST, p);
            if (result == null) {
                listproduct = null;
            } else {
                System.out.println("购买" + result);
                JSONObject jo = new JSONObject(result.toString());
                // 获得购买中的产品数组
                JSONArray ja_purchased = jo.getJSONArray("purchased");
                // A key is added only for a non-empty array. For a reply with one purchased
                // element and an empty sell array, the map holds only "purchased" with one row,
                // and get("sell") on it returns null.
                if (ja_purchased.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja_purchased.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject node = (JSONObject) ja_purchased.get(i);
                        data.put("productIntroduction",
                                node.get("productIntroduction"));
                        data.put("paymentDate", node.get("paymentDate"));
                        data.put("saleAmount",
                                df.format(node.getDouble("saleAmount")));
                        data.put("status", node.get("status"));
                        data.put("purchaseRate", node.get("purchaseRate"));
                        data.put("productDetailsURL",
                                node.get("productDetailsURL"));
                        data.put("endDate", node.get("endDate"));
                        data.put("increasing",
                                df.format(node.getDouble("increasing")));
                        data.put("beginDate", node.get("beginDate"));
                        data.put("productId", node.get("productId"));
                        data.put("fundsTrendDetail",
                                node.get("fundsTrendDetail"));
                        data.put("legalOpinionDetail",
                                node.get("legalOpinionDetail"));
                        data.put("minMoney", df.format(node.getDouble("minMoney")));
                        data.put("issuer", node.get("issuer"));
                        data.put("financialPeriod", node.get("financialPeriod"));
                        data.put("remittanceArrivalDays",
                                node.get("remittanceArrivalDays"));
                        data.put("totalAmount",
                                df.format(node.getDouble("totalAmount")));
                        data.put("annualisedRates", node.get("annualisedRates"));
                        data.put("productName", node.get("productName"));
                        data.put("productInvestmentDirection",
                                node.get("productInvestmentDirection"));
                        data.put("slogan", node.get("slogan"));

                        data.put("status", node.get("status"));
                        // Besides the catalogue fields, each held product carries holding figures.
                        // purchaseAmount and totalAssets are formatted like the other amounts,
                        // while dayEarning and totalEarning stay raw.
                        data.put("purchaseAmount",
                                df.format(node.getDouble("purchaseAmount")));
                        data.put("totalAssets",
                                df.format(node.getDouble("totalAssets")));
                        data.put("dayEarning", node.get("dayEarning"));
                        data.put("totalEarning", node.get("totalEarning"));
                        data.put("date", node.get("date"));

                        data.put("chargeRate", node.get("chargeRate"));
                        // type is also required in every element; get() throws if it is absent.
                        data.put("type", node.get("type"));

                        purchased.add(data);
                    }
                    listproduct.put("purchased", purchased);
                }

                // 获得出售的产品数组
                JSONArray ja_sell = jo.getJSONArray("sell");
                // The sell array is read only after the purchased loop finishes, so a bad
                // purchased element stops the call before sell is examined. Its rows have the same
                // keys as purchased rows.
                if (ja_sell.length() > 0) {
                    // 循环剖析
                    for (int i = 0; i < ja_sell.length(); i++) {
                        Map<String, Object> data = new HashMap<String, Object>();
                        JSONObject node = (JSONObject) ja_sell.get(i);
                        data.put("productIntroduction",
                                node.get("productIntroduction"));
                        data.put("paymentDate", node.get("paymentDate"));
                        data.put("saleAmount",
                                df.format(node.getDouble("saleAmount")));
                        data.put("status", node.get("status"));
                        data.put("purchaseRate", node.get("purchaseRate"));
                        data.put("productDetailsURL",
                                node.get("productDetailsURL"));
                        data.put("endDate", node.get("endDate"));
                        data.put("increasing",
                                df.format(node.getDouble("increasing")));
                        data.put("beginDate", node.get("beginDate"));
                        data.put("productId", node.get("productId"));
                        data.put("fundsTrendDetail",
                                node.get("fundsTrendDetail"));
                        data.put("legalOpinionDetail",
                                node.get("legalOpinionDetail"));
                        data.put("minMoney", df.format(node.getDouble("minMoney")));
                        data.put("issuer", node.get("issuer"));
                        data.put("financialPeriod", node.get("financialPeriod"));
                        data.put("remittanceArrivalDays",
                                node.get("remittanceArrivalDays"));
                        data.put("totalAmount",
                                df.format(node.getDouble("totalAmount")));
                        data.put("annualisedRates", node.get("annualisedRates"));
                        data.put("productName", node.get("productName"));
                        data.put("productInvestmentDirection",
                                node.get("productInvestmentDirection"));
                        data.put("slogan", node.get("slogan"));

                        data.put("status", node.get("status"));
                        data.put("purchaseAmount",
                                df.format(node.getDouble("purchaseAmount")));
                        data.put("totalAssets",
                                df.format(node.getDouble("totalAssets")));
                        data.put("dayEarning", node.get("dayEarning"));
                        data.put("totalEarning", node.get("totalEarning"));
                        data.put("date", node.get("date"));

                        data.put("chargeRate", node.get("chargeRate"));
                        data.put("type", node.get("type"));

                        sell.add(data);
                    }
                    listproduct.put("sell", sell);
                }
            }
        }
        // The map is empty when both arrays are empty, and null for a blank userId or a missing
        // reply.
        return listproduct;
    }

    /**
     * Fetches one holding's earnings for userId and productId. Once a reply is parsed, the map
     * carries "code". On "200" it adds the formatted purchaseAmount, dayEarnings and totalEarning
     * and the raw date; otherwise it adds the server's "message".
     */
    public static Map<String, Object> queryMyProductPro(Context context, String userId, String productId) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");

        p.put("userId", userId);
        p.put("productId", productId);

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_PRODUCT_PRO, p);
        if (result == null) {
            data = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            // code is stored before the status branch, so it is present on both success and error
            // replies.
            data.put("code", responseCodeNode);
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                // The reply text is parsed a second time to read "result", which holds the same
                // content as jo. A 200 reply without "result", or without any of the three
                // amounts, throws JSONException.
                JSONObject node = new JSONObject(result.toString()).getJSONObject("result");
                data.put("purchaseAmount",
                        df.format(node.getDouble("purchaseAmount")));
                // The reply field here is "dayEarnings", plural, unlike "dayEarning" in the
                // queryMyProductList rows; the output key uses the same plural spelling.
                data.put("dayEarnings",
                        df.format(node.getDouble("dayEarnings")));
                data.put("totalEarning",
                        df.format(node.getDouble("totalEarning")));
                data.put("date", node.get("date"));
            } else {
                // A non-200 reply must include "message". getString throws if it is missing, and
                // then no map is returned at all.
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Lists banks as bankLogo and bankName pairs. The request carries a null body, and the reply's
     * status is not consulted, so any reply containing a "result" array is read.
     */
    public static ArrayList<Map<String, Object>> queryBankInfoList(Context context, String param) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONObject p = new JSONObject();

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_BANK_INFO, null);
        if (result == null) {
            list = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            JSONArray ja = jo.getJSONArray("result");
            // An empty result array yields an empty list; a reply without the "result" key throws
            // JSONException.
            if (ja.length() > 0) {
                // 循环剖析
                for (int i = 0; i < ja.length(); i++) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    JSONObject node = (JSONObject) ja.get(i);
                    data.put("bankLogo", node.get("bankLogo"));
                    data.put("bankName", node.get("bankName"));
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * Sends feedback text for a user. The map holds "code" from the reply's status and, for any
     * status other than "200", the server's "message". A reply {"status":"500","message":"x"}
     * gives code "500" and message "x", while a 200 reply gives only code "200".
     */
    public static Map<String, Object> sendFeedback(Context context, String userId, String feedback) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("userId", userId);
        p.put("feedback", feedback);

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEND_FEEDBACK, p);
        if (result == null) {
            data = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            data.put("code", responseCodeNode);
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Fetches one product's details as a single flat map. As in queryProductList, "saleAmount" is
     * read from the reply's "lastAmount". It also carries date and beginPaymentDate, which the
     * list queries do not copy. "code" is present whenever a reply is parsed.
     */
    public static Map<String, Object> queryOneProductInfo(Context context, String productId) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();
        DecimalFormat df = new DecimalFormat("###,###.##");
        // If productId is null, org.json's put drops the key, so the server receives an empty
        // object.
        p.put("productId", productId);
        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_ONE_PRODUCT, p);
        if (result == null) {
            data = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            data.put("code", responseCodeNode);
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                // The result object comes from parsing the reply text again; get() throws if any
                // of the fields listed below is missing.
                JSONObject node = new JSONObject(result.toString())
                        .getJSONObject("result");
                data.put("productId", node.get("productId"));
                data.put("productIntroduction", node.get("productIntroduction"));
                data.put("paymentDate", node.get("paymentDate"));
                data.put("saleAmount",
                        df.format(node.getDouble("lastAmount")));
                data.put("status", node.get("status"));
                data.put("purchaseRate", node.get("purchaseRate"));
                data.put("productDetailsURL", node.get("productDetailsURL"));
                data.put("endDate", node.get("endDate"));
                data.put("increasing",
                        df.format(node.getDouble("increasing")));
                data.put("beginDate", node.get("beginDate"));
                data.put("productId", node.get("productId"));
                data.put("fundsTrendDetail", node.get("fundsTrendDetail"));
                data.put("legalOpinionDetail",
                        node.get("legalOpinionDetail"));
                data.put("minMoney", df.format(node.getDouble("minMoney")));
                data.put("issuer", node.get("issuer"));
                data.put("financialPeriod", node.get("financialPeriod"));
                data.put("remittanceArrivalDays",
                        node.get("remittanceArrivalDays"));
                data.put("totalAmount",
                        df.format(node.getDouble("totalAmount")));
                data.put("annualisedRates", node.get("annualisedRates"));
                data.put("productName", node.get("productName"));
                data.put("productInvestmentDirection",
                        node.get("productInvestmentDirection"));
                data.put("slogan", node.get("slogan"));
                data.put("date", node.get("date"));

                data.put("chargeRate", node.get("chargeRate"));
                data.put("beginPaymentDate", node.get("beginPaymentDate"));
            } else {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Fetches one bond's details. Unlike queryOneProductInfo, it returns no "code" or "message".
     * It yields null for a missing reply or any non-200 status, and otherwise every field of
     * "result", copied raw by jsonToRow.
     */
    public static Map<String, Object> queryBondProductInfo(Context context, String productId) throws JSONException {
        Map<String, Object> data = null;
        JSONObject p = new JSONObject();
        p.put("id", productId);
        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SEARCH_BONDINFO, p);
        if (result == null) {
            data = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if ("200".equals(responseCodeNode)) {// 后台返回代码参数200
                // getJSONObject throws if "result" is absent or is not an object. jsonToRow itself
                // returns null only if reading one of its keys fails.
                data = NewsUtil.jsonToRow(jo.getJSONObject("result"));
            }
        }
        return data;
    }

    /**
     * Places a reservation. Six params entries are copied into the body under the same names, and
     * null entries are dropped by put. Returns "code", plus "message" on a non-200 status, or null
     * when there is no reply.
     */
    public static Map<String, Object> orderProduct(Context c, HashMap<String, Object> params) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("userId", params.get("userId"));
        p.put("productId", params.get("productId"));
        p.put("phoneNumber", params.get("phoneNumber"));
        p.put("money", params.get("money"));
        p.put("reallyName", params.get("reallyName"));
        p.put("type", params.get("type"));

        String result = NetUtils.postRequest("http://203.0.113.1/sdk/" + ORDER_ORDERPRODUCT,
                p);
        if (result == null) {
            data = null;
        } else {
            System.out.println("预约：" + result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            data.put("code", responseCodeNode);
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Posts reserveId, delStatus and type, each taken unchanged from params. The result has the
     * same shape as orderProduct's: "code", "message" on a non-200 status, or null with no reply.
     */
    public static Map<String, Object> deleteOrder(Context c, HashMap<String, Object> params) throws JSONException {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("reserveId", params.get("reserveId"));
        p.put("delStatus", params.get("delStatus"));
        p.put("type", params.get("type"));

        String result = NetUtils.postRequest("http://203.0.113.1/sdk/" + ORDER_DELETEORDER,
                p);
        if (result == null) {
            data = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            data.put("code", responseCodeNode);
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Lists a user's reservations through jsonToData, so each row keeps every reply field raw.
     * Returns null for no reply, an empty list for a non-200 status, and null if jsonToData fails
     * on an element.
     */
    public static ArrayList<Map<String, Object>> orderProductList(Context context, String userId) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONObject p = new JSONObject();
        p.put("userId", userId);

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + ORDER_PRODUCTLIST, p);
        if (result == null) {
            list = null;
        } else {
            System.out.println("预约" + result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            // getString either returns a string or throws, so equals is never called on null here.
            if (responseCodeNode.equals("200")) {
                JSONArray ja = jo.getJSONArray("result");
                list = jsonToData(ja);
            }
        }
        return list;
    }

    /**
     * Copies each top-level key of json into a new map. Values are stored as org.json holds them:
     * nested objects stay JSONObject, arrays stay JSONArray, and JSON null stays the
     * JSONObject.NULL sentinel rather than Java null. Null input returns null, and a failure while
     * reading returns null rather than a partial map.
     */
    public static Map<String, Object> jsonToRow(JSONObject json) {
        Map<String, Object> map = null;
        if (json == null) {
            return null;
        } else {
            map = new HashMap<String, Object>();
            // The iteration order does not matter, because the entries go into a HashMap.
            Iterator<String> keys = json.keys();
            try {
                while (keys.hasNext()) {
                    String keyname = keys.next();
                    map.put(keyname, json.get(keyname));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                map = null;
            }
        }

        return map;
    }

    /**
     * Converts an array of objects into a list of maps, one per element in array order, each built
     * the same way as in jsonToRow. Null input returns null, and an empty array returns an empty
     * list.
     */
    public static ArrayList<Map<String, Object>> jsonToData(JSONArray json) {
        ArrayList<Map<String, Object>> result = null;
        if (json == null || json.equals("")) {
            result = null;
        } else {
            result = new ArrayList<Map<String, Object>>();
            Iterator<String> keys = null;
            JSONObject obj = null;
            try {
                for (int i = 0; i < json.length(); i++) {
                    // getJSONObject throws for an element that is not an object. The catch below
                    // then drops every row already built and returns null, so callers never
                    // receive a partial list.
                    obj = json.getJSONObject(i);
                    keys = obj.keys();
                    // A new map for each element keeps the rows independent of one another.
                    HashMap<String, Object> hash = new HashMap<String, Object>();
                    while (keys.hasNext()) {
                        String keyname = keys.next();
                        hash.put(keyname, obj.get(keyname));
                    }
                    result.add(hash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Saves account details. The "billId" entry of params is sent as "openOrderNumber", and the
     * other eight entries keep their names. Returns "code", plus "message" on a non-200 status, or
     * null when there is no reply.
     */
    public static HashMap<String, Object> saveAcctInfo(Context context, HashMap<String, Object> params) throws JSONException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("openOrderNumber", params.get("billId"));
        p.put("userId", params.get("userId"));
        p.put("bkAccName", params.get("bkAccName"));
        p.put("email", params.get("email"));
        p.put("sex", params.get("sex"));
        p.put("bkAccNo", params.get("bkAccNo"));
        p.put("ipsAcctNo", params.get("ipsAcctNo"));
        p.put("identNo", params.get("identNo"));
        p.put("bankName", params.get("bankName"));

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + SAVE_ACCTINFO, p);
        if (result == null) {
            data = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            // code is stored before the check, so a success reply yields a map holding only
            // "code".
            data.put("code", responseCodeNode);
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Posts one funds entry made of id, userId, funds, date and type, and returns the same code
     * and message map as saveAcctInfo.
     */
    public static HashMap<String, Object> putAcct(Context c, HashMap<String, Object> params) throws JSONException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("id", params.get("id"));
        p.put("userId", params.get("userId"));
        p.put("funds", params.get("funds"));
        p.put("date", params.get("date"));
        p.put("type", params.get("type"));

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + PUT_ACCT, p);
        if (result == null) {
            data = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            System.out.println(result.toString());
            String responseCodeNode = jo.getString("status");
            data.put("code", responseCodeNode);
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }

    /**
     * Reads the funds entries for the given userId and type. Rows come from jsonToData with raw
     * values. Returns null for no reply or a failed element conversion, and an empty list for a
     * non-200 status.
     */
    public static ArrayList<Map<String, Object>> getAcct(Context c, HashMap<String, Object> params) throws JSONException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONObject p = new JSONObject();
        p.put("userId", params.get("userId"));
        p.put("type", params.get("type"));

        String result = NetUtils
                .postRequest("http://203.0.113.1/sdk/" + GET_ACCT, p);
        if (result == null) {
            list = null;
        } else {
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");
            if (responseCodeNode.equals("200")) {
                JSONArray ja = jo.getJSONArray("result");
                list = jsonToData(ja);
            }
        }
        return list;
    }

    /**
     * Records a purchase by copying billId, userId, productId, money and type from params under
     * the same names. The result map matches saveAcctInfo's, but here billId keeps its own name,
     * where saveAcctInfo sends it as "openOrderNumber".
     */
    public static HashMap<String, Object> putBuyHistory(Context c, HashMap<String, Object> params) throws JSONException {
        HashMap<String, Object> data = new HashMap<String, Object>();
        JSONObject p = new JSONObject();

        p.put("billId", params.get("billId"));
        p.put("userId", params.get("userId"));
        p.put("productId", params.get("productId"));
        p.put("money", params.get("money"));
        p.put("type", params.get("type"));

        String result = NetUtils.postRequest(
                "http://203.0.113.1/sdk/" + PUT_BUYHIS, p);
        if (result == null) {
            data = null;
        } else {
            System.out.println(result);
            JSONObject jo = new JSONObject(result.toString());
            String responseCodeNode = jo.getString("status");

            data.put("code", responseCodeNode);
            // A non-200 reply must include "message"; if it is missing, getString throws and no
            // map is returned.
            if (!"200".equals(responseCodeNode)) {
                data.put("message", jo.getString("message"));
            }
        }
        return data;
    }
}
