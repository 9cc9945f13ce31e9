/*
 * Shows a radio schedule screen: a week strip, a channel strip and the programme list for the
 * picked channel and date. It plays through the binder of the bound RadioFloatViewService. Loading
 * runs as a chain. Binding the service in init lets onServiceConnected restore the last date,
 * channel and index from the service, then getWeek, getChannel and getProgram fetch in turn, each
 * starting the next on success. List clicks, the play button and becoming visible or shown either
 * hand an audio list to the binder or resume it, pausing AudioPlayActivity's player first so the
 * two do not play together. The binder and the service intent are static and shared by every
 * instance.
 */
package tv.fenmevik.kanchangzhou.live;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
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
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;
import tv.fenmevik.kanchangzhou.index.floatview.RadioFloatViewService;
import tv.fenmevik.kanchangzhou.views.ChannelView;
import tv.fenmevik.kanchangzhou.views.WeekLayout;

public class ListenRadioFragment extends Fragment {

    /**
     * Inflated layout kept across view recreation, so onCreateView can return it without inflating
     * or binding again.
     */
    private View view;

    @BindView(R.id.video_layout)
    RelativeLayout video_layout;
    @BindView(R.id.week_view)
    WeekLayout week_viewV;
    @BindView(R.id.channel_view)
    ChannelView channel_viewV;
    @BindView(R.id.listview)
    ListView listV;
    @BindView(R.id.play)
    ImageView playV;
    @BindView(R.id.cover)
    FrescoImageView coverI;
    @BindView(R.id.cover_layout)
    View cover_layoutV;
    @BindView(R.id.cover_name)
    TextView cover_nameT;

    /**
     * 1 loads the tv channel list and any other value loads the fm list; 2 also shows the cover
     * block and lets channel picks fill in its logo and name.
     */
    int type = 2;
    /**
     * Selected date string, matched against each week entry's "date"; it and checkChannel must
     * both be non-empty before getProgram fetches anything.
     */
    String checkData;
    /**
     * Selected channel id, matched against each channel entry's "id" and sent as channel_id.
     */
    String checkChannel;

    int current_stream_index = 0;
    /**
     * Latest non-empty programme list from getProgram; prepareAudioList reads it, so it must be
     * loaded before a list row is clicked.
     */
    JSONArray programeAudioArray;
    JSONArray stream_urls;

    EventBus bus;
    ProgramAdapter adapter;
    /**
     * Row of the programme being played, restored from the service's "index", chosen by the first
     * load or set by a click.
     */
    int currentIndex = 0;
    /**
     * Lets only the first non-empty programme load choose and prepare a programme and mark its
     * row; later loads only replace the list data.
     */
    boolean isFirst = true;
    /**
     * One instance is reused throughout: prepareAudioList clears and refills it, and the first
     * load appends its single entry to it.
     */
    JSONArray audioArray = new JSONArray();
    Handler mhandler = new Handler();
    /**
     * Set in onServiceConnected when the service already holds an item from this screen; the first
     * load then keeps that item instead of preparing a new one.
     */
    boolean hasBackgroudService = false; //判断是否已经存在后台服务
    /**
     * Static, so it is shared by all instances; it stays null until the first connection, so each
     * use outside the connection callback checks it first.
     */
    public static RadioFloatViewService.MyBinder mBinder;
    /**
     * Created once and reused, so every instance starts and binds the same service intent.
     */
    public static Intent intent;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView may be called again for the same instance; the cached view avoids a second
        // inflate and a second ButterKnife bind.
        if(view == null){
            view = inflater.inflate(R.layout.listen_radio_fragment,null);
            ButterKnife.bind(this,view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView creates the adapter and listeners that the load chain fills; that chain starts
        // only once init's binding connects.
        initView();
        init();
        bus = Ioc.get(EventBus.class);
        // These three events only swap the play icon so it follows playback changed elsewhere:
        // pause and stop show the play image, play shows the pause image.
        bus.registerListener("radiopauseMusic", getClass().getSimpleName(),  new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.alivc_playstate_play);
                return super.doInUI(event);
            }
        });

        bus.registerListener("radioplayMusic", getClass().getSimpleName(),  new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.alivc_playstate_pause);
                return super.doInUI(event);
            }
        });

        bus.registerListener("radiostopMusic", getClass().getSimpleName(),  new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.alivc_playstate_play);
                return super.doInUI(event);
            }
        });


        // Tapping the video area shows the play button for 6000 ms, and returning false leaves the
        // touch to other handlers. Each tap posts its own hide and earlier ones stay queued, so
        // the button goes 6000 ms after the earliest pending tap.
        video_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    playV.setVisibility(View.VISIBLE);
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playV.setVisibility(View.GONE);
                        }
                    },6000);

                }
                return false;
            }
        });


    }
    /**
     * Built in an instance initializer, so the connection exists from construction, before init
     * binds with it and onDestroy unbinds it.
     */
    public ServiceConnection mServiceConnection;
    {
        mServiceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder service) {
                mBinder = (RadioFloatViewService.MyBinder) service;

                // Only a service whose current item came from this screen ("radio") restores the
                // date, channel and index. For example, a stored index 3 becomes currentIndex 3,
                // and the first load marks row 3. The week fetch runs either way.
                if("radio".equals(mBinder.getParentId())){
                    JSONObject jo = mBinder.getObject();
                    hasBackgroudService = true;
                    ListenRadioFragment.this.checkData = SafeJsonUtil.getString(jo,"checkData");
                    ListenRadioFragment.this.checkChannel = SafeJsonUtil.getString(jo,"checkChannel");
                    currentIndex = SafeJsonUtil.getInteger(jo,"index");
                }
                getWeek();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };

    }
    /**
     * Starting the service before binding keeps it running after onDestroy unbinds, so playback
     * can outlast this fragment.
     */
    @SuppressLint("WrongConstant")
    public void init() {
        if (intent == null) {
            intent = new Intent(getActivity(), RadioFloatViewService.class);
        }
        getContext().startService(intent);
        getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);


    }
    private void initView() {
        cover_layoutV.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        adapter = new ProgramAdapter(getActivity());
        listV.setAdapter(adapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into audioArray. prepareAudioList adds
                // entries in list order from 0, so a list row and its audio entry share an index.
                // prepareAudioList stops at the first program with program_type above 1 (not
                // started yet), so such a program cannot be picked and the click changes nothing.
                if (SafeJsonUtil.getInteger(adapter.getItem(position), "program_type") > 1) {
                    return;
                }
                currentIndex = position;
                adapter.setCheck(position);
                adapter.notifyDataSetChanged();
                prepareAudioList();
                // With no binder yet or no playable entry, the click only moves the check mark.
                if (mBinder != null && audioArray.size()>0) {
                    mBinder.setAudioList(audioArray);
                    // The first entry becomes the current object and audioSelect then picks the
                    // clicked index; playback starts only once the prepared callback fires.
                    mBinder.setJsonObject(audioArray.getJSONObject(0));
                    mBinder.audioSelect(currentIndex);
                    mBinder.setOnPreparedListener(new RadioFloatViewService.OnPreparedListener() {
                        @Override
                        public void onPreparedListener() {
                            // Pausing AudioPlayActivity's player first keeps a single stream
                            // audible.
                            if(AudioPlayActivity.mBinder != null && AudioPlayActivity.mBinder.isplaying()){
                                AudioPlayActivity.mBinder.pauseMusic();
                            }
                            mBinder.playMusic();
                            dealFloatView();
                            playV.setImageResource(R.drawable.alivc_playstate_pause);
                        }
                    });
                }

            }
        });
        // A date or channel pick stores the choice and reloads programmes; getProgram still
        // returns early until both are set.
        week_viewV.setOnCheckListener(new WeekLayout.OnCheckListener() {
            @Override
            public void onCheck(String data) {
                ListenRadioFragment.this.checkData = data;
                getProgram();
            }
        });
        channel_viewV.setOnCheckListener(new ChannelView.OnCheckListener() {
            @Override
            public void onCheck(String chanelName,String chanelNameId, String chanelLogo) {
                ListenRadioFragment.this.checkChannel = chanelNameId;
                if(type == 2){
                    coverI.loadView(chanelLogo,R.color.transparent, false);
                    cover_nameT.setText(chanelName);
                }
                getProgram();
            }
        });
    }
    /**
     * Fetches the week list, marks the entry whose "date" equals checkData and then loads
     * channels; a failed or empty reply ends the chain here.
     */
    private void getWeek() {
        Net net = new Net();
        net.setUrl("https://broadcast.example/api/v1/program/week");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    JSONArray jsa = result.getRDataArray();
                    if(jsa == null || jsa.size() == 0){
                        return;
                    }
                    // Index of the matching day, or -1 when checkData is empty or matches nothing;
                    // for example, checkData equal to entry 2's date gives 2.
                    int postion = -1;
                    if(!TextUtils.isEmpty(checkData)){
                        for(int i=0;i<jsa.size();i++){
                            JSONObject jo =SafeJsonUtil.getJSONObjectFromArray(jsa,i);
                            if(checkData.equals(SafeJsonUtil.getString(jo,"date"))){
                                postion = i;
                                break;
                            }
                        }
                    }

                    week_viewV.setData(jsa,postion);
                    getChannel();
                }
            }
        });
    }

    /**
     * Same pattern as getWeek for channels: it matches "id" against checkChannel, then loads
     * programmes.
     */
    private void getChannel() {
        Net net = new Net();
        if(type == 1){
            net.setUrl("https://broadcast.example/api/v1/channel/tv");
        }else{
            net.setUrl("https://broadcast.example/api/v1/channel/fm");
        }
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    JSONArray jsa = result.getRDataArray();
                    if(jsa == null || jsa.size() == 0){
                        return;
                    }
                    int postion = -1;
                    if(!TextUtils.isEmpty(checkChannel)){
                        for(int i=0;i<jsa.size();i++){
                            JSONObject jo =SafeJsonUtil.getJSONObjectFromArray(jsa,i);
                            if(checkChannel.equals(SafeJsonUtil.getString(jo,"id"))){
                                postion = i;
                                break;
                            }
                        }
                    }

                    channel_viewV.setData(jsa,postion);
                    getProgram();
                }
            }
        });
    }

    private void getProgram() {
        // Both values come from the week and channel strips or from the service restore; until
        // both exist, nothing is fetched.
        if(TextUtils.isEmpty(checkChannel) || TextUtils.isEmpty(checkData)){
            return;
        }

        Net net = new Net();
        net.showProgress(true);
        net.setUrl("https://broadcast.example/api/v1/program/index");
        net.param("channel_id",checkChannel);
        net.param("date",checkData);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    programeAudioArray = result.getRDataArray();
                    if(programeAudioArray == null || programeAudioArray.size() == 0){
                        return;
                    }
                    adapter.setData(programeAudioArray);

                    // On the first load, with no radio item in the service, the first programme
                    // whose program_type is 1 becomes current, otherwise row 0. For example, types
                    // 0,0,1,2 give row 2 and types 0,2,2 give row 0.
                    if(isFirst){
                        isFirst = false;
                        if(!hasBackgroudService){  // 已经播放过的情况下，不重新播放
                            int checkIndex = 0;
                            for(int i=0;i<programeAudioArray.size();i++){
                                JSONObject o = SafeJsonUtil.getJSONObjectFromArray(programeAudioArray,i);
                                int program_type = SafeJsonUtil.getInteger(o,"program_type");
                                if(program_type == 1){//直播中
                                    checkIndex = i;
                                    break;
                                }
                            }
                            currentIndex = checkIndex;
                            listV.smoothScrollToPosition(checkIndex);
                            JSONObject jo =adapter.getItem(checkIndex);
                            JSONObject obj = new JSONObject();
                            obj.put("parent_id","radio");
                            obj.put("title",SafeJsonUtil.getString(jo,"program_name"));
                            obj.put("id",SafeJsonUtil.getString(jo,"id"));
                            obj.put("pic_cover","");
                            obj.put("src",SafeJsonUtil.getString(jo,"stream_url.0"));
                            obj.put("checkData",ListenRadioFragment.this.checkData);
                            obj.put("checkChannel",ListenRadioFragment.this.checkChannel);
                            obj.put("index",checkIndex);

                            // The single entry goes to the binder with an empty prepared listener,
                            // so this code starts nothing on prepare; a list click or the play
                            // button starts playback.
                            audioArray.add(obj);
                            if(mBinder != null){

                                mBinder.setParentId("radio");
                                mBinder.setAudioList(audioArray);
                                mBinder.setOnPreparedListener(new RadioFloatViewService.OnPreparedListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                    @Override
                                    public void onPreparedListener() {


                                    }
                                });
                                mBinder.setJsonObject(obj);
                            }
                        }

                        // Marks currentIndex, which is the restored index when the service already
                        // held a radio item.
                        adapter.setCheck(currentIndex);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds audioArray in list order, stopping at the first program_type above 1. Each entry
     * keeps its row in "index", plus the date and channel, which onServiceConnected reads back
     * from the service. For example, types 0,0,1,2,2 give three entries indexed 0 to 2. It needs
     * programeAudioArray to be loaded first.
     */
    public void prepareAudioList(){
        audioArray.clear();

        for(int i=0;i<programeAudioArray.size();i++){
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(programeAudioArray,i);
            int  program_type = SafeJsonUtil.getInteger(jo,"program_type");
            if(program_type>1){
                break;
            }
            JSONObject obj = new JSONObject();
            obj.put("parent_id","radio");
            obj.put("title",SafeJsonUtil.getString(jo,"program_name") + i);
            obj.put("id",SafeJsonUtil.getString(jo,"id"));
            obj.put("pic_cover","");
            obj.put("src",SafeJsonUtil.getString(jo,"stream_url.0"));
            obj.put("checkData",ListenRadioFragment.this.checkData);
            obj.put("checkChannel",ListenRadioFragment.this.checkChannel);
            obj.put("index",i);
            audioArray.add(obj);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.i("zxy", "visiblehint: "+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible and the service holds a radio item, playback resumes
        // after AudioPlayActivity's player is paused.
        if(isVisibleToUser && mBinder != null && "radio".equals(mBinder.getParentId())){
            if(AudioPlayActivity.mBinder != null && AudioPlayActivity.mBinder.isplaying()){
                AudioPlayActivity.mBinder.pauseMusic();
            }
            mBinder.playMusic();
            // A pager may show a new instance before its view is made; then only playback resumes.
            if (playV != null) {
                dealFloatView();
                playV.setImageResource(R.drawable.alivc_playstate_pause);
            }
        }
    }


    public void dealFloatView() {
        // Only while this radio page is on screen; a programme prepared later (next from the ball
        // or the notification) leaves the ball on other tabs.
        if (FloatingView.get() != null && FloatingView.get().getView() != null
                && getUserVisibleHint() && !getParentFragment().isHidden()) {
            FloatingView.get().getView().setVisibility(View.GONE);
        }
    }
    /**
     * When playing, it pauses and shows the play image; otherwise it pauses AudioPlayActivity's
     * player, plays and hides the floating view. Without a binder, taps do nothing.
     */
    @OnClick(R.id.play)
    public void onPlayClick(View view) {
        if (mBinder != null) {
            if (mBinder.isplaying()) {
                playV.setImageResource(R.drawable.alivc_playstate_play);
                mBinder.pauseMusic();
            } else {
                playV.setImageResource(R.drawable.alivc_playstate_pause);
                if(AudioPlayActivity.mBinder != null && AudioPlayActivity.mBinder.isplaying()){
                    AudioPlayActivity.mBinder.pauseMusic();
                }
                mBinder.playMusic();
                dealFloatView();
            }
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same resume as in setUserVisibleHint, for when a fragment transaction shows this page
        // again.
        if(!hidden && mBinder != null && "radio".equals(mBinder.getParentId())){
            if(AudioPlayActivity.mBinder != null && AudioPlayActivity.mBinder.isplaying()){
                AudioPlayActivity.mBinder.pauseMusic();
            }
            mBinder.playMusic();
            dealFloatView();
            playV.setImageResource(R.drawable.alivc_playstate_pause);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("zxy", "onResume: ");
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("zmh", "destory");
        // Unbinding leaves the started service running, and the static binder keeps its last value
        // for the next instance.
        if(mServiceConnection != null){
            getContext().unbindService(mServiceConnection);
        }
    }

}
