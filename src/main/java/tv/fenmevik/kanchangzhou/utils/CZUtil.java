/*
 * Static helpers that format times relative to now, check passwords and phone-field length, guard
 * against fast repeat taps, bind tag, source and counter text views from JSON objects, and build
 * the share popup. The popup's callbacks write like and collect state back into the JSON object
 * passed in. The font-size helper reads a stored setting from shared preferences. The methods
 * don't depend on one another, except that isFastClick keeps static state that JumpUtil also
 * relies on through its calls.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.ShareBean;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.czinfo.share.IShareCallBack;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

public class CZUtil {
    /**
     * Checks length only: any text of exactly 11 characters after trimming passes, digits or not.
     */
    public static boolean isRealPhone(EditText phoneE) {
        return phoneE.getText().toString().trim().length() == 11;
    }

    /**
     * 获取视频缓存目录
     */
    public static File getVideoCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "audio-cache");
    }

    /**
     * timestamp is in milliseconds. An earlier day (of any year) gives the date; more than an hour
     * ago gives HH:mm; more than a minute gives minutes, e.g. a 150 s gap gives "2分钟前"; anything
     * else gives "刚刚".
     */
    public static String converTime(long timestamp) {
        long currentMillis = System.currentTimeMillis();
        // Gap in whole seconds. Any future timestamp gives a negative gap and a non-positive day
        // difference, so it falls through to 刚刚.
        long timeGap = (currentMillis - timestamp) / 1000;
        Date currentDate = new Date(currentMillis); //当前的时间
        Date agoDate = new Date(timestamp);   //几天前的日期
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(currentDate);
        // The year counts too, so a day of an earlier year always lies before today.
        int currentDays = aCalendar.get(Calendar.YEAR) * 1000 + aCalendar.get(Calendar.DAY_OF_YEAR);//知道当前日是在这一年中的第几天
        String timeStr = "";
        aCalendar.setTime(agoDate);
        int agoDays = aCalendar.get(Calendar.YEAR) * 1000 + aCalendar.get(Calendar.DAY_OF_YEAR);//知道要转换的日期是在这一年中的第几天
        // Example: day 365 of one year against day 1 of the next gives a difference of 636. So any
        // earlier calendar day takes the date branch, even when it is less than 24 hours ago.
        if (currentDays - agoDays >= 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(timestamp);
            timeStr = sdf.format(date);
        } else if (timeGap > 60 * 60) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date(timestamp);
            timeStr = sdf.format(date);
        } else if (timeGap > 60) {
            // Integer division truncates, so 119 seconds shows 1分钟前.
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    /**
     * Parses strdata with the pattern yyyy-MM-dd HH:mm, then applies the same ladder as
     * converTime. Seconds are not parsed, so the gap is measured from the start of that minute.
     */
    public static String converTimeByStr(String strdata) {
        //指定一个日期
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timestamp = 0;
        try {
            //对日期字符串进行格式化
            timestamp = sdf1.parse(strdata).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentMillis = System.currentTimeMillis();
        long timeGap = (currentMillis - timestamp) / 1000;
        Date currentDate = new Date(currentMillis); //当前的时间
        Date agoDate = new Date(timestamp);   //几天前的日期
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(currentDate);
        // The year counts too, so a day of an earlier year always lies before today.
        int currentDays = aCalendar.get(Calendar.YEAR) * 1000 + aCalendar.get(Calendar.DAY_OF_YEAR);//知道当前日是在这一年中的第几天
        String timeStr = "";
        aCalendar.setTime(agoDate);
        int agoDays = aCalendar.get(Calendar.YEAR) * 1000 + aCalendar.get(Calendar.DAY_OF_YEAR);//知道要转换的日期是在这一年中的第几天
        if (currentDays - agoDays >= 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(timestamp);
            timeStr = sdf.format(date);
        } else if (timeGap > 60 * 60) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date(timestamp);
            timeStr = sdf.format(date);
        } else if (timeGap > 60) {
            timeStr = timeGap / 60 + "分钟前";
        } else {
            timeStr = "刚刚";
        }
        return timeStr;
    }

    /**
     * Formats in the device's default time zone and locale. An invalid formatStr pattern makes the
     * SimpleDateFormat constructor throw.
     */
    public static String formatTime(long timestamp, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }


    /**
     * 1 and 2 map to the two labels; any other value gives 未知.
     */
    public static String getGenderText(Integer gender) {
        if (1 == gender) {
            return "男";
        } else if (2 == gender) {
            return "女";
        }
        return "未知";
    }


    /**
     * 验证密码字母大小写特殊字符组合
     */
    public static boolean checkPswd(String pswd) {
        // Each lookahead rejects a string made only of uppercase letters, only lowercase letters,
        // only digits or only other characters, and \S+ bars whitespace. So any mix of two classes
        // passes: abc123 and abcDEF match, while abcdef and 123456 fail. Length is not limited
        // here.
        String regex_11 = "^(?![A-Z]*$)(?![a-z]*$)(?![0-9]*$)(?![^a-zA-Z0-9]*$)\\S+$";
        Pattern pattern = Pattern.compile(regex_11);
        Matcher isPswd = pattern.matcher(pswd);
        return isPswd.matches();
    }

    public static boolean checkPswdlength(String pswd) {
        // Inclusive range on the trimmed text: 6 to 30 characters pass, while 5 or 31 fail.
        return pswd.trim().length() >= 6 && pswd.trim().length() <= 30;
    }

    /**
     * Time of the previous call from any caller, shared across the whole process.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returns true when called within 500 ms of the previous call. The time is stored on every
     * call, so taps at 0, 300 and 900 ms give false, true and false. JumpUtil.go and shareGo call
     * this too, so a jump right after another checked tap is dropped.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    public static void setCzTagInfo(TextView typeTv, JSONObject jsonObject, Context context) {
        // Reads system_tag.data; a missing array or an empty one hides the view.
        JSONArray systemtagDataJoJSa = SafeJsonUtil.getJSONArray(SafeJsonUtil.getJSONObject(jsonObject, "system_tag"), "data");
        if (systemtagDataJoJSa != null) {
            if (systemtagDataJoJSa.size() == 0) {
                typeTv.setVisibility(View.GONE);
                return;
            }
            // Only the first tag is used. Its color is applied even when the title is empty and
            // the view is hidden.
            JSONObject systemtagDataJo = systemtagDataJoJSa.getJSONObject(0);
            if (TextUtils.isEmpty(SafeJsonUtil.getString(systemtagDataJo, "title"))) {
                typeTv.setVisibility(View.GONE);
            } else {
                typeTv.setVisibility(View.VISIBLE);
                typeTv.setText(SafeJsonUtil.getString(systemtagDataJo, "title"));

            }
            String color = SafeJsonUtil.getString(systemtagDataJo, "attr.color");
            if (TextUtils.isEmpty(color)) {
                // Without attr.color the grey resource color is used; a present value goes to
                // Color.parseColor unchanged.
                typeTv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_9c));
            } else {
                typeTv.setTextColor(Color.parseColor(color));
            }
        } else {
            typeTv.setVisibility(View.GONE);
        }

    }

    public static void setKczTagInfo(TextView typeTv, JSONObject jsonObject, Context context) {
        if (!TextUtils.isEmpty(SafeJsonUtil.getString(jsonObject, "tag_str"))) {
            typeTv.setText(SafeJsonUtil.getString(jsonObject, "tag_str"));
            typeTv.setVisibility(View.VISIBLE);
        } else {
            typeTv.setVisibility(View.GONE);
            typeTv.setText("");
        }
        String tag_style = SafeJsonUtil.getString(jsonObject, "tag_style");
        if (TextUtils.isEmpty(tag_style)) {
            typeTv.setTextColor(ContextCompat.getColor(context, R.color.text_grey_9c));
        } else {
            // tag_style may arrive without a leading hash, so ff3300 becomes #ff3300 before
            // parsing. A missing style falls back to the grey resource color.
            if (!tag_style.startsWith("#")) {
                tag_style = "#" + tag_style;
            }
            typeTv.setTextColor(Color.parseColor(tag_style));
        }
    }

    public static void setKczSourceInfo(TextView sourceT, JSONObject jsonObject) {
        // The title comes from media_account.data.title. The text is set even when empty, and the
        // view is shown only when it is not empty.
        String title = SafeJsonUtil.getString(SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(jsonObject, "media_account"), "data"), "title");
        if (TextUtils.isEmpty(title)) {
            sourceT.setVisibility(View.GONE);
        } else {
            sourceT.setVisibility(View.VISIBLE);
        }
        sourceT.setText(title);
    }

    /**
     * Builds a share popup for jo. Type 0 reads and writes flat fields (is_faved, is_liked, id);
     * any other type uses the reader_status object and hash_id. The callbacks change jo in place,
     * so the caller's object holds the new like and collect state. When isShow is false, the popup
     * is returned unshown.
     */
    public static CzSharePop share(boolean isShow, JSONObject jo, int type, Activity mActivity, int reportType, CollectListener collectListener, int... removeids) {
        JSONObject shareJo = SafeJsonUtil.getJSONObject(jo, "share_config");
        ShareBean mShareBean = new ShareBean(SafeJsonUtil.getString(shareJo, "share_link"), SafeJsonUtil.getString(shareJo, "title"), SafeJsonUtil.getString(shareJo, "summary"), SafeJsonUtil.getString(shareJo, "share_img"));
        CzSharePop czSharePop = new CzSharePop(mActivity);
        czSharePop.setCallBack(new IShareCallBack() {
            @Override
            public void share(SHARE_MEDIA platform) {
                // Checked at share time: sharing is refused with a toast when the image, title or
                // link is empty. An empty summary is allowed.
                if (TextUtils.isEmpty(mShareBean.getImageUrl()) || TextUtils.isEmpty(mShareBean.getTitle()) || TextUtils.isEmpty(mShareBean.getWebUrl())) {
                    Toast.makeText(mActivity, "暂不支持分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareUtils.shareWeb(mActivity, mShareBean, platform);
            }

            @Override
            public void refresh() {

            }

            @Override
            public void collect(boolean isCollect) {
                // Writes the flag first, then passes the updated jo to collectListener if one was
                // given.
                if (type == 0) {
                    jo.put("is_faved", isCollect ? 1 : 0);
                } else {
                    JSONObject reader_status = SafeJsonUtil.getJSONObject(jo, "reader_status");
                    reader_status.put("collect_status", isCollect ? 1 : 0);
                }
                if (collectListener != null) {
                    collectListener.collect(jo);
                }
            }

            @Override
            public void like(boolean isLike) {
                if (type == 0) {
                    jo.put("is_liked", isLike ? 1 : 0);
                } else {
                    SafeJsonUtil.getJSONObject(jo, "reader_status").put("like_status", isLike ? 1 : 0);
                }
            }
        });
        boolean isCollect = false;
        if (type == 0) {
            // Only the value 1 counts as collected; any other value gives false.
            isCollect = 1 == SafeJsonUtil.getInteger(jo, "is_faved");
        } else {
            isCollect = 1 == SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(jo, "reader_status"), "collect_status");
        }
        boolean isLiked = false;
        if (type == 0) {
            isLiked = 1 == SafeJsonUtil.getInteger(jo, "is_liked");
        } else {
            isLiked = 1 == SafeJsonUtil.getInteger(jo, "reader_status.like_status");
        }
        czSharePop.setIsLike(isLiked);

        czSharePop.setIsCollect(isCollect);
        czSharePop.setType(type);
        czSharePop.setReportType(reportType);
        if (type == 0) {
            czSharePop.setArticleId(SafeJsonUtil.getString(jo, "id"));
        } else {
            czSharePop.setArticleId(SafeJsonUtil.getString(jo, "hash_id"));
        }
        czSharePop.setTitle(SafeJsonUtil.getString(jo, "title"));
        czSharePop.removeItem(removeids);
        if (isShow) {
            czSharePop.show();
        }
        return czSharePop;
    }

    public static CzSharePop share(JSONObject jo, int type, Activity mActivity, int reportType, CollectListener collectListener, int... removeids) {
        // Same as the full overload with isShow true, so the popup is always shown.
        return CZUtil.share(true, jo, type, mActivity, reportType, collectListener, removeids);
    }

    public static void setCountView(TextView textView) {
        try {
            // Hides the view when its text parses to 0 or is not a whole number, such as empty
            // text or 99+. Any other number, negative ones included, shows it.
            textView.setVisibility(Integer.parseInt(textView.getText().toString()) == 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            textView.setVisibility(View.GONE);
        }
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            // versionName of the running package; an empty string if the lookup throws
            // NameNotFoundException.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 时间戳转换成字符串
     *
     * @param time   时间戳
     * @param format 日期格式
     * @return 日期字符串
     */
    public static String timeStamp2Date(String time, String format) {
        // time is in seconds, as text. A null, empty or literal null string gives an empty result.
        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending 000 turns seconds into milliseconds, so 1600 becomes 1600000. Text that is not
        // a number makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(time + "000")));
    }

    //查询html正文文字大小
    public static int getFontRoomSize() {
        // Maps the stored setting, default normal, to a percentage: small 90, normal 100, heavy
        // 110, super 120. Any other stored value gives 100.
        String htmlContentSize = (String) SharedPreferencesUtils.get(CzinfoApplication.mContext, "htmlContentSize", "normal");
        if (htmlContentSize.equals("small")) {
            return 90;
        } else if (htmlContentSize.equals("normal")) {
            return 100;
        } else if (htmlContentSize.equals("heavy")) {
            return 110;
        } else if (htmlContentSize.equals("super")) {
            return 120;
        }
        return 100;
    }
}
