/*
 * Builds a full-screen column editor. inintView loads the chosen and optional columns as JSON and
 * flattens them into one list, with a header row first and a divider row between the two groups.
 * It shows that list in a four-span grid whose items can be dragged through
 * ColunmItemDragCallback, and the adapter keeps the shared columnList ordered and reports the
 * divider through getSeparator(). Every way of closing goes through dismiss, which saves both
 * lists when the chosen ids changed and then fires "index_fragment_change" with the tab position
 * to show.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.cache.CacheManager;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.StrUtil;

import tv.fenmevik.kanchangzhou.ConfigService;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.adapter.AllColumnAdapter;
import tv.fenmevik.kanchangzhou.index.adapter.ColunmItemDragCallback;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;

public class AllColumnPopuView extends PopupWindow {
    /**
     * Storage key for the chosen columns: read through configService in inintView and rewritten in
     * dismiss as a JSON array of IndexColumnBean.
     */
    public static String indexColumns = "indexColumns";

    /**
     * Storage key for the columns not chosen, read and written the same way as indexColumns.
     */
    public static String optionColumns = "optionColumns";

    public static String version = "version";

    @BindView(R.id.pop_layout)
    View popLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.close)
    View closeV;
    AllColumnAdapter adapter;
    /**
     * Comma-joined ids of the chosen columns as loaded, e.g. "3,7,12,"; dismiss compares it with
     * the edited list to decide whether to save.
     */
    String preSelectColumn = "";
    /**
     * Id of the column to open after closing; starts as the caller's id and is replaced by the id
     * an item tap reports.
     */
    String orginId;

    /**
     * Flat list shared with the adapter: position 0 is the header row, then the chosen tabs, then
     * a divider row, then the optional columns.
     */
    ArrayList<IndexColumnBean> columnList;

    ConfigService configService;

    Context context;

    /**
     * Index within the chosen tabs that is marked as selected when the popup opens.
     */
    public int currentSelect;

    public AllColumnPopuView(Context context,String id, int currentSelect) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_allcolumn_view, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, getContentView());
        this.context = context;
        setFocusable(true);
        orginId = id;
        configService = Ioc.get(ConfigService.class);
        this.currentSelect = currentSelect;
        // A non-null background lets the popup react to outside touches and the back key, which
        // then route through the overridden dismiss.
        setBackgroundDrawable(new BitmapDrawable());
        // 弹出窗体需要软键盘
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        columnList = new ArrayList<>();
        inintView();
    }

    private void inintView() {
        String tabspage = configService.loadPage(indexColumns);
        String option = configService.loadPage(optionColumns);
        IndexColumnBean myColumn = new IndexColumnBean();
        // Type 3 is the header row and type 4 the divider; both are fixed and span the whole grid
        // row.
        myColumn.setItemType(3);
        myColumn.setFixed(1);
        columnList.add(myColumn);
        List<IndexColumnBean> tabList = JSON.parseArray(tabspage, IndexColumnBean.class);

        // Marks the current tab only when the index is in range, e.g. currentSelect 5 with five
        // tabs marks none.
        if (tabList.size() > currentSelect) {
            tabList.get(currentSelect).setSelect(true);
        }
        // Start of the draggable range in columnList: each fixed tab at i moves it to i + 2 (one
        // for the header row, one to step past that tab), so fixed tabs at 0 and 1 give 3. The
        // end, tabList.size(), is the columnList position of the last chosen tab.
        int moveAbleStartPo = 0;
        int moveAbleEndPo = tabList.size();
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).setItemType(1);
            if (tabList.get(i).getFixed() == 1) {
                moveAbleStartPo = i + 2;
            }
        }
        for (IndexColumnBean indexColumnBean : tabList) {
            preSelectColumn += indexColumnBean.getId() + ",";
        }
        columnList.addAll(tabList);
        IndexColumnBean moreColumn = new IndexColumnBean();
        moreColumn.setItemType(4);
        moreColumn.setFixed(1);
        columnList.add(moreColumn);
        List<IndexColumnBean> optionList = JSON.parseArray(option, IndexColumnBean.class);
        for (int i = 0; i < optionList.size(); i++) {
            optionList.get(i).setItemType(2);
        }
        columnList.addAll(optionList);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and divider rows (types above 2) take all four spans; tab and option
                // cells take one.
                if (columnList.get(position).getItemType() > 2) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setMoveDuration(300);
        // Zero remove duration makes removed cells vanish at once while moves still animate over
        // 300 ms.
        defaultItemAnimator.setRemoveDuration(0);
        recyclerView.setItemAnimator(defaultItemAnimator);
        // Tapping an item records its id as the target column and closes the popup, so dismiss
        // looks that id up.
        adapter = new AllColumnAdapter(context, columnList, moveAbleStartPo, moveAbleEndPo, new AllColumnAdapter.OnItemSelectCallback() {
            @Override
            public void onSelect(String id) {
                orginId = id;
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        ColunmItemDragCallback callback = new ColunmItemDragCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    @OnClick(R.id.close)
    public void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Positions 1 through getSeparator() are taken as the chosen columns; position
        // getSeparator() + 1 is skipped as the divider row and the rest are saved as optional
        // columns.
        List<IndexColumnBean> selectList = columnList.subList(1, adapter.getSeparator() + 1);
        String selectColumn = "";
        for (IndexColumnBean indexColumnBean : selectList) {
            selectColumn += indexColumnBean.getId() + ",";
        }
        // Compares MD5 digests of the comma-joined id lists, so order counts: "3,7," and "7,3,"
        // differ and trigger a save.
        if (!StrUtil.md5(preSelectColumn).equals(StrUtil.md5(selectColumn))) {
            CacheManager cacheManager = Ioc.get(CacheManager.class);
            cacheManager.create(indexColumns, null, JSON.toJSONString(selectList));
            cacheManager.create(optionColumns, null, JSON.toJSONString(columnList.subList(adapter.getSeparator() + 2, columnList.size())));
        }
        int orginClumnPosition = 0;
        boolean isExitClickSelect = false;
        // Looks for orginId among the chosen columns; if it was moved to the optional area, falls
        // back to the item flagged selected, and to position 0 if none is.
        for (int i = 0; i < selectList.size(); i++) {
            if (orginId.equals("" + selectList.get(i).getId())) {
                orginClumnPosition = i;
                isExitClickSelect = true;
                break;
            }
        }
        if (!isExitClickSelect) {
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).isSelect()) {
                    orginClumnPosition = i;
                    break;
                }
            }
        }
        // Listeners receive an index within the chosen columns only, e.g. 2 when the target is the
        // third chosen tab.
        Ioc.get(EventBus.class).fireEvent("index_fragment_change", orginClumnPosition);
        super.dismiss();
    }

    public void show(Activity activity) {
        // Anchors at the bottom of the activity's window, then slides popLayout up from a full
        // display height while fading it in, both over 200 ms.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ObjectAnimator.ofFloat(popLayout, "translationY", IUtil.getDisplayHeight(), 0).setDuration(200).start();
        ObjectAnimator.ofFloat(popLayout, "alpha", 0, 1f).setDuration(200).start();
    }
}
