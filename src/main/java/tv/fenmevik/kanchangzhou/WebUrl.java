/*
 * Holds web page addresses, each built by appending a hash route to one shared base, so every page
 * sits under webBaseUrl.
 */
package tv.fenmevik.kanchangzhou;

/***
 * 此处存放各种web 的URL
 */

public class WebUrl {

    /**
     * Every constant below is concatenated from this value at class initialisation, so changing it
     * moves all the pages together.
     */
    public static final String webBaseUrl = "http://web.example/czinfo/";
    public static final String wzRelease = webBaseUrl + "#politics/entry";//我要问政
    public static final String myOrder = webBaseUrl + "#order/entry";//我的订单
    public static final String report = webBaseUrl + "#other/report";//我要爆料
    public static final String feedBack = webBaseUrl + "#other/feedback";//意见反馈
    public static final String activityCenter = webBaseUrl + "#other/activity";//活动中心
    public static final String askDetail = webBaseUrl + "#mine/ask";//呼叫详情
    public static final String infoDetail = webBaseUrl + "#detail/kczDetail";//信息详情
    public static final String shopIndex = webBaseUrl + "#shop/entry";//商城首页
    public static final String webPre = webBaseUrl + "#other/previewFont";//文字预览
    public static final String czInfoDetail = webBaseUrl + "#detail/entry";
    public static final String vipInfo = webBaseUrl + "#mine/grade";//会员详情
    public static final String myQuestion = webBaseUrl + "#mine/question";//我的提问
}
