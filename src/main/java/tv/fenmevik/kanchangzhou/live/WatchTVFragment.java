/*
 * Shows a channel's programme schedule for a chosen day and plays the selected programme's streams
 * in an Aliyun player view. Loading is chained: onActivityCreated fetches the week, the week
 * callback fetches the channels for the TV or radio type, and the channel callback loads
 * programmes through getProgram. getProgram only runs once both a date and a channel id have been
 * picked. The first successful programme load selects a programme and plays it; after that,
 * playback moves on by itself, first through the current programme's stream_urls and then to the
 * next list entry. The fields stream_urls, current_stream_index and currentIndex hold that
 * playback position and are shared by the list click handler, the completion listener, getProgram
 * and getNextProgramUrl.
 */
package tv.fenmevik.kanchangzhou.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayer.util.DensityUtil;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.aliyun.player.source.UrlSource;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ProgramAdapter;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.views.ChannelView;
import tv.fenmevik.kanchangzhou.views.WeekLayout;

public class WatchTVFragment extends Fragment {
    private View view;

    @BindView(R.id.listview)
    ListView listV;
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    @BindView(R.id.cover)
    FrescoImageView coverI;
    @BindView(R.id.cover_layout)
    View cover_layoutV;
    @BindView(R.id.cover_name)
    TextView cover_nameT;

    @BindView(R.id.video_layout)
    RelativeLayout video_layout;

    @BindView(R.id.week_view)
    WeekLayout week_viewV;
    @BindView(R.id.channel_view)
    ChannelView channel_viewV;
    /**
     * Stream addresses of the programme being played, walked in order by the completion listener;
     * replaced whenever a programme is selected.
     */
    JSONArray stream_urls;
    /**
     * Position inside stream_urls of the address now playing; reset to 0 for every new programme.
     */
    int current_stream_index = 0;
    ProgramAdapter adapter;
    int type;
    /**
     * List position of the checked programme, the point getNextProgramUrl advances from.
     */
    int currentIndex =0;
    /**
     * Selected date and channel id from the week and channel views; getProgram does nothing while
     * either is empty.
     */
    String checkData,checkChannel;
    /**
     * True until the first programme list arrives, so only that load picks a programme and starts
     * it; later date or channel changes just replace the list.
     */
    boolean isFirst=true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so inflating and binding happen once
        // per fragment instance and the same widgets come back.
        if (view == null) {
            view = inflater.inflate(R.layout.watch_tv_fragment, null);
            ButterKnife.bind(this, view);
        }
        // Arguments must be present; a missing "type" key reads as 0, which hides the cover and
        // loads the radio channel list, since only 1 selects TV.
        type = getArguments().getInt("type");//1为电视,否则为广播
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The player and list listeners are installed before getWeek starts the week, channel and
        // programme chain, so data arriving from it finds them ready.
        initAliyunPlayerView();
        initView();
        getWeek();
        changeScreenMode();
    }

    private void initAliyunPlayerView() {
        // 屏幕常亮
        mAliyunVodPlayerView.setKeepScreenOn(true);

        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cachePath = sdDir + "/test_save_cache";

        // Autoplay starts off; the completion listener switches it on when it queues the next
        // stream, and setUserVisibleHint and onStop toggle it.
        mAliyunVodPlayerView.setAutoPlay(false);
        mAliyunVodPlayerView.setOnPreparedListener(null);

        mAliyunVodPlayerView.enableNativeLog();

        // 设置播放回调
        mAliyunVodPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Runs when a stream ends: it moves to the next address, or, once the last one has
                // finished, reloads the programme list with isRefresh so getNextProgramUrl moves
                // to the following programme. Example: with 3 addresses, finishing index 0 gives 1
                // and plays address 1; finishing index 2 gives 3, equal to the size, and calls
                // getProgram(true).
                current_stream_index++;
                if (stream_urls != null && stream_urls.size() > current_stream_index) {
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(SafeJsonUtil.getString(stream_urls, "" + current_stream_index));
                    mAliyunVodPlayerView.setLocalSource(urlSource);
                    mAliyunVodPlayerView.setAutoPlay(true);
                }
                if (stream_urls != null && current_stream_index == stream_urls.size()) {
                    getProgram(true);
                }
            }
        });
    }

    private void changeScreenMode() {
        mAliyunVodPlayerView.setOnScreenModeClickListener(new AliyunVodPlayerView.HomeScreenModeChange() {
            @Override
            public void change(AliyunScreenMode currentScreenMode) {
                // A reported Full mode sets the video area to a fixed 202 dp height and fires the
                // event with true; any other mode lets it fill the parent and fires false.
                if (currentScreenMode == AliyunScreenMode.Full) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 202f));
                    video_layout.setLayoutParams(lp);
                    Ioc.get(EventBus.class).fireEvent("", true);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    video_layout.setLayoutParams(lp);
                    Ioc.get(EventBus.class).fireEvent("", false);
                }
            }
        });
    }

    private void initView() {
        // The cover area shows only for type 2; any other type, including 0 from a missing
        // argument, hides it.
        cover_layoutV.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        adapter = new ProgramAdapter(getActivity());
        listV.setAdapter(adapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter indices do not count list headers, so the header count is subtracted
                // from the clicked position to find the programme.
                JSONObject jo = adapter.getItem(position - listV.getHeaderViewsCount());
                // Clicking an entry whose program_type is 2 leaves the selection and playback
                // unchanged.
                if (SafeJsonUtil.getInteger(jo, "program_type") == 2) {//未开始
                    return;
                }
                currentIndex=position;
                adapter.setCheck(position);
                adapter.notifyDataSetChanged();
                UrlSource urlSource = new UrlSource();
                // The new programme's addresses replace the playing list; if there are none, the
                // entry is still checked but nothing new is played.
                stream_urls = SafeJsonUtil.getJSONArray(jo, "stream_url");
                if (stream_urls == null || stream_urls.size() == 0) {
                    return;
                }
                // Only the first empty address found is removed from stream_urls.
                int removeIndex = -1;
                for (int i = 0; i < stream_urls.size(); i++) {
                    String url = stream_urls.getString(i);
                    if (TextUtils.isEmpty(url)) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex != -1) {
                    stream_urls.remove(removeIndex);
                }
                current_stream_index = 0;

                // Playback restarts at address 0 of the newly clicked programme.
                urlSource.setUri(SafeJsonUtil.getString(jo, "stream_url.0"));
                mAliyunVodPlayerView.setLocalSource(urlSource);
            }
        });
        week_viewV.setOnCheckListener(new WeekLayout.OnCheckListener() {
            @Override
            public void onCheck(String data) {
                // Each pick in the week or channel view reloads the list for the new date or
                // channel; with isFirst already false, this only replaces the list and keeps the
                // current stream playing.
                checkData = data;
                getProgram(false);
            }
        });
        channel_viewV.setOnCheckListener(new ChannelView.OnCheckListener() {
            @Override
            public void onCheck(String chanelName, String chanelNameId, String chanelLogo) {
                // Stores the channel id, not its name, because getProgram sends it as channel_id.
                checkChannel = chanelNameId;
                getProgram(false);
            }
        });

    }

    private void getWeek() {
        Net net = new Net();
        net.setUrl("https://api.tvstation.example/api/v1/program/week");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // A failed or empty week response ends the chain here, so channels and programmes
                // are never requested.
                if (result.success()) {
                    JSONArray jsa = result.getRDataArray();
                    if (jsa == null || jsa.size() == 0) {
                        return;
                    }
                    week_viewV.setData(jsa);
                    getChannel();
                }
            }
        });
    }

    private void getChannel() {
        Net net = new Net();
        // Type 1 requests TV channels; every other value requests the radio list.
        if (type == 1) {
            net.setUrl("https://api.tvstation.example/api/v1/channel/tv");
        } else {
            net.setUrl("https://api.tvstation.example/api/v1/channel/fm");
        }
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray jsa = result.getRDataArray();
                    if (jsa == null || jsa.size() == 0) {
                        return;
                    }
                    channel_viewV.setData(jsa);
                    // First programme load for the channels; it returns at once if no date or
                    // channel has been set yet.
                    getProgram(false);
                }
            }
        });
    }

    /**
     *
     * @param isRefresh  是否刷新播放精力 即播放下一个地址
     */
    private void getProgram(final boolean isRefresh) {
        if (TextUtils.isEmpty(checkChannel) || TextUtils.isEmpty(checkData)) {
            return;
        }
        Net net = new Net();
        net.setUrl("https://api.tvstation.example/api/v1/program/index");
        net.param("channel_id", checkChannel);
        net.param("date", checkData);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray jsa = result.getRDataArray();
                    // An empty day leaves the previous list and playback untouched and also skips
                    // the isRefresh advance.
                    if (jsa == null || jsa.size() == 0) {
                        return;
                    }
                    adapter.setData(jsa);
                    LogUtil.i("WatchTV",jsa.toJSONString());
                    if (isFirst) {
                        // Auto-selects the first entry with program_type 1 and falls back to 0
                        // when none match. Example: types [0, 0, 1, 1] give checkIndex 2, because
                        // the break keeps the first match.
                        int checkIndex = 0;
                        for (int i=0;i<jsa.size();i++){
                            if (SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObjectFromArray(jsa, i),"program_type")== 1) {//直播
                                checkIndex = i;
                                break;
                            }
                        }
                        currentIndex =checkIndex;
                        isFirst = false;
                        listV.smoothScrollToPosition(checkIndex);
                        adapter.setCheck(checkIndex);
                        adapter.notifyDataSetChanged();
                        JSONObject jo = adapter.getItem(checkIndex);
                        stream_urls = SafeJsonUtil.getJSONArray(jo, "stream_url");
                        // Starts from the programme's first address so the completion listener
                        // walks its list from the beginning.
                        current_stream_index = 0;

                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(SafeJsonUtil.getString(jo, "stream_url.0"));
                        mAliyunVodPlayerView.setLocalSource(urlSource);
                    }
                    // Only a reload triggered by the last stream finishing moves on to the next
                    // programme, and it uses the fresh list, so entries whose program_type has
                    // changed are judged anew.
                    if(isRefresh){
                        getNextProgramUrl();
                    }
                }
            }
        });
    }

    private void getNextProgramUrl() {
        // Stops when the checked programme is the last entry, e.g. currentIndex 9 with 10 entries.
        if(currentIndex+1>=adapter.getCount()){//最后一个,
            return;
        }
        JSONObject jo = adapter.getItem(currentIndex+1);
        // A next entry whose program_type is 2 stops the advance, so playback ends with the
        // current programme.
        if (SafeJsonUtil.getInteger(jo, "program_type") ==2) {//未开始
            return;
        }
        // currentIndex advances only after both checks pass, so on an early return it still points
        // at the programme last played.
        currentIndex++;
        adapter.setCheck(currentIndex);
        stream_urls = SafeJsonUtil.getJSONArray(jo, "stream_url");
        current_stream_index = 0;

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(SafeJsonUtil.getString(jo, "stream_url.0"));
        mAliyunVodPlayerView.setLocalSource(urlSource);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views are bound or after onDestroy has cleared the
        // player; without a player nothing is done.
        if (mAliyunVodPlayerView == null) {
            return;
        }
        if (!isVisibleToUser) {
            //停止播放
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
        } else {
            //开始播放

            //关闭"听收音机"
            //关闭"听音乐"activity
            if (AudioPlayActivity.mBinder != null && AudioPlayActivity.mBinder.isplaying()) {
                AudioPlayActivity.mBinder.pauseMusic();
            }
            if (ListenRadioFragment.mBinder != null && ListenRadioFragment.mBinder.isplaying()) {
                ListenRadioFragment.mBinder.pauseMusic();
            }

            // Audio from both binders is paused first, then autoplay is switched back on and the
            // player resumed.
            mAliyunVodPlayerView.setAutoPlay(true);
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAliyunVodPlayerView != null) {
            // Same stop sequence as when the page is hidden, applied when the fragment stops.
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mAliyunVodPlayerView != null) {
            // Releasing and nulling the player makes later setUserVisibleHint and onStop calls
            // return early instead of touching a destroyed view.
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
        super.onDestroy();
    }
}
