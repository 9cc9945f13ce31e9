/*
 * Shows a day selector, a channel selector and a program list above a player, and feeds program
 * audio to FloatViewService. After the activity is created, the fragment starts and binds the
 * service. Once it connects, a chain of requests runs: the week, then the channels, then the
 * programs for the chosen channel and date. A row tap plays that program's first stream URL. The
 * completion listener steps through the rest of that program's URLs and then moves to the next
 * row. The shared state is `stream_urls`, `current_stream_index` and `currentIndex`, which the tap
 * handler, the completion handler and `getNextProgramUrl` all rewrite.
 */
package tv.fenmevik.kanchangzhou.live;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ProgramAdapter;
import tv.fenmevik.kanchangzhou.index.floatview.FloatViewService;
import tv.fenmevik.kanchangzhou.views.ChannelView;
import tv.fenmevik.kanchangzhou.views.WeekLayout;

public class ListenAudioFragment extends Fragment {

    @BindView(R.id.video_layout)
    RelativeLayout video_layout;
    @BindView(R.id.week_view)
    WeekLayout week_viewV;
    @BindView(R.id.channel_view)
    ChannelView channel_viewV;
    @BindView(R.id.listview)
    ListView listV;
    @BindView(R.id.video_view)
    AliyunVodPlayerView mAliyunVodPlayerView;
    /**
     * The inflated tree is cached, so a re-created view reuses it and ButterKnife binds only once.
     */
    private View view;
    ProgramAdapter adapter;
    /**
     * `checkData` is the date from the week view and `checkChannel` is the channel id;
     * `getProgram` sends nothing until both are non-empty.
     */
    String checkData;
    String checkChannel;
    /**
     * Read from the "type" argument: 1 loads the tv channel list, and any other value loads the fm
     * list.
     */
    int type;

    /**
     * Static, so the binder and the service intent are shared by every instance; the intent is
     * built only by the first `init` call.
     */
    public static FloatViewService.MyBinder mBinder;
    public static Intent intent;
    /**
     * Stream URLs of the playing program, with `current_stream_index` pointing at the one now
     * playing.
     */
    JSONArray stream_urls;
    int current_stream_index = 0;
    /**
     * List position of the checked program; `getNextProgramUrl` advances it, and `getProgram` uses
     * it as the bound of the queue loop.
     */
    int currentIndex = 0;
    JSONArray audioArray = new JSONArray();
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      if (view == null) {
            view = inflater.inflate(R.layout.watch_tv_fragment, null);
            ButterKnife.bind(this, view);
        }
        // Read on every call, so the fragment needs arguments holding "type".
        type= getArguments().getInt("type");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `initView` must run first because it creates the adapter that the service-connection
        // chain fills later.
        initView();
        init();
        initAliyunPlayerView();
        changeScreenMode();
    }

    @SuppressLint("WrongConstant")
    private void init() {
        if (intent == null)
        intent = new Intent(getActivity(),
                FloatViewService.class);
        // The service is both started and bound, and the bind's `onServiceConnected` begins the
        // request chain.
        getContext().startService(intent);
        getContext().bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }
    private void initAliyunPlayerView() {
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //sd卡中test_save_cache文件夹的路径（当前未使用）
        String sdDir = null;
        sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String FileDir = sdDir + "/test_save_cache";
        //        同屏默认设置播放方式（设置前置操作）
        mAliyunVodPlayerView.setAutoPlay(false);
        //视频准备监听
        mAliyunVodPlayerView.setOnPreparedListener(null);
        //开启sdk日志调试，默认不调试
        mAliyunVodPlayerView.enableNativeLog();
        // Steps through the current program's URLs. With three URLs, finishing index 0 plays 1 and
        // finishing 1 plays 2. Finishing 2 makes the index 3, which equals the size, so the next
        // program is loaded. Nothing happens while `stream_urls` is null.
        mAliyunVodPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                current_stream_index++;
                if (stream_urls!=null&&stream_urls.size()>current_stream_index){
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(SafeJsonUtil.getString(stream_urls, current_stream_index + ""));
                    mAliyunVodPlayerView.setLocalSource(urlSource);
                }
                if (stream_urls!=null&&current_stream_index==stream_urls.size()){
                    getNextProgramUrl();
                }
            }
        });
    }

    private void changeScreenMode() {
        mAliyunVodPlayerView.setOnScreenModeClickListener(new AliyunVodPlayerView.HomeScreenModeChange() {
            @Override
            public void change(AliyunScreenMode currentScreenMode) {
                // Full mode shrinks `video_layout` to 202dp and fires the bus event with true; any
                // other mode fills the parent and fires false.
                if (currentScreenMode == AliyunScreenMode.Full) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 202));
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
        adapter = new ProgramAdapter(getActivity());
        listV.setAdapter(adapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is used for the check mark, but the item is fetched with the
                // header count subtracted; the two agree only when the list has no headers.
                currentIndex=position;
                adapter.setCheck(position);
                adapter.notifyDataSetChanged();
                JSONObject jo=adapter.getItem(position- listV.getHeaderViewsCount());

                UrlSource urlSource = new UrlSource();
                // Replaces the URL list and resets its index, so the completion handler restarts
                // from this program's first URL.
                stream_urls=  SafeJsonUtil.getJSONArray(jo,"stream_url");
                current_stream_index=0;
                urlSource.setUri(SafeJsonUtil.getString(jo,"stream_url.0"));
                mAliyunVodPlayerView.setLocalSource(urlSource);
            }
        });

        week_viewV.setOnCheckListener(new WeekLayout.OnCheckListener() {
            @Override
            public void onCheck(String data) {
                // A change in either selector re-queries programs, but `getProgram` returns early
                // until both a date and a channel are set.
                checkData=data;
                getProgram();
            }
        });

        channel_viewV.setOnCheckListener(new ChannelView.OnCheckListener() {
            @Override
            public void onCheck(String chanelName, String chanelNameId, String chanelLogo) {
                checkChannel=chanelNameId;
                getProgram();
            }
        });

    }

    /**
     * First link of the chain. An empty or failed week response stops it, so channels are only
     * fetched after the week view has data.
     */
    private void getWeek() {
        Net net = new Net();
        net.setUrl("https://api.host.example/api/v1/program/week");
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()){
                    JSONArray jsa=result.getRDataArray();
                    if (jsa==null||jsa.size()==0)return;
                    week_viewV.setData(jsa);

                    getChannel();



                }
            }
        });
    }

    private void getChannel() {
        Net net = new Net();
        if (type==1){
            net.setUrl("https://api.host.example/api/v1/channel/tv");
        }else {
            net.setUrl("https://api.host.example/api/v1/channel/fm");
        }
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()){
                    JSONArray jsa=result.getRDataArray();
                    if (jsa==null||jsa.size()==0)return;
                    channel_viewV.setData(jsa);
                    // Programs load only if the selector callbacks have already set `checkChannel`
                    // and `checkData`; otherwise the guard in `getProgram` returns.
                    getProgram();
                }
            }
        });

    }


    private void getProgram() {
        // With a null or empty channel or date, no request is made and the list keeps its old
        // data.
        if (TextUtils.isEmpty(checkChannel)||TextUtils.isEmpty(checkData))return;
        Net net = new Net();
        net.setUrl("https://api.host.example/api/v1/program/index");
        net.param("channel_id",checkChannel);
        net.param("date",checkData);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()){
                    JSONArray jsa=result.getRDataArray();
                    if (jsa==null||jsa.size()==0)return;
                    adapter.setData(jsa);
                    // Picks the first entry whose `program_type` is 1. Types [3,3,1,2] give index
                    // 2; if no entry matches, index 0 is kept.
                    int checkIndex=0;
                    for(int i=0;i< jsa.size();i++){
                        JSONObject jo= SafeJsonUtil.getJSONObjectFromArray(jsa,i);
                        if (SafeJsonUtil.getInteger(jo,"program_type")==1){
                            checkIndex=i;
                            break;
                        }
                    }
                    currentIndex=checkIndex;
                    listV.smoothScrollToPosition(checkIndex);
                    adapter.setCheck(checkIndex);
                    adapter.notifyDataSetChanged();
                    // Only entries before the selected index are queued for the service, in place
                    // of those of an earlier day or channel. For example, with checkIndex 3,
                    // entries 0 to 2 are added under parent id "12".
                    audioArray.clear();
                    for(int i=0;i<currentIndex;i++){
                        JSONObject data = SafeJsonUtil.getJSONObjectFromArray(jsa,i);
                        JSONObject jo=new JSONObject();
                        jo.put("parent_id","12");
                        jo.put("title",SafeJsonUtil.getString(data,"program_name"));
                        jo.put("id",SafeJsonUtil.getString(data,"id"));
                        jo.put("src",SafeJsonUtil.getString(data,"stream_url.0"));
                        audioArray.add(jo);
                    }
                    // The queue goes to the service only while a binder is held; without one it is
                    // built but not sent.
                    if (mBinder!=null){
                        mBinder.setParentId("12");
                        mBinder.setAudioList(audioArray);
                        // The service calls back once prepared, and the fragment then asks it to
                        // play.
                        mBinder.setOnPreparedListener(new FloatViewService.OnPreparedListener() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onPreparedListener() {
                                if (mBinder!=null){
                                    LogUtil.i("zmh","play");
                                    mBinder.playMusic();
                                }
                            }
                        });
                        // The first queued entry, the earliest program in the list, becomes the
                        // service's current item.
                        mBinder.setJsonObject( SafeJsonUtil.getJSONObjectFromArray(audioArray,0));
                    }
                    return;
                }


            }
        });
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder cast must match the type that FloatViewService returns from `onBind`.
            // Connecting starts `getWeek`, then `getChannel`, then `getProgram`.
            mBinder = (FloatViewService.MyBinder) service;
            getWeek();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void getNextProgramUrl() {
        // The last row has nothing after it, so playback stops there.
        if (currentIndex+1>=adapter.getCount()){

            return;
        }
        JSONObject jo=adapter.getItem(currentIndex+1);
        // An entry with `program_type` 2 is never advanced into. If row 5 has type 2 while row 4
        // plays, `currentIndex` stays 4 and nothing new starts.
        if (SafeJsonUtil.getInteger(jo,"program_type")==2){
            return;
        }
        // From here the steps mirror a row tap: check the row, replace the URL list, reset the
        // index and load the first URL.
        currentIndex++;
        adapter.setCheck(currentIndex);
        adapter.notifyDataSetChanged();

        stream_urls=  SafeJsonUtil.getJSONArray(jo,"stream_url");
        current_stream_index=0;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(SafeJsonUtil.getString(jo,"stream_url.0"));
        mAliyunVodPlayerView.setLocalSource(urlSource);
    }

    public ListenAudioFragment() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The player field is null before binding and after `onDestroy`, and this hint can arrive
        // at either time.
        if (mAliyunVodPlayerView==null)return;
        // Hiding stops playback and turns autoplay off; showing turns autoplay on and resumes.
        if (!isVisibleToUser) {
            mAliyunVodPlayerView.setAutoPlay(false);
            mAliyunVodPlayerView.onStop();
            LogUtil.i("zmh","onstop");
        } else {
            mAliyunVodPlayerView.setAutoPlay(true);
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // The player is released and nulled, so later visibility changes skip it.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView=null;
        }
        // Only unbinds; the service was also started, so its playback goes on.
        getContext().unbindService(mServiceConnection);
        super.onDestroy();
    }

}
