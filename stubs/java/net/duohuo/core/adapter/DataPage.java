// Stand-in for the duohuo core library's paging callbacks (net.duohuo.core.adapter.DataPage).
package net.duohuo.core.adapter;

import java.util.List;

import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

public class DataPage {

    /** Turns one page's Result into the rows to add. */
    public interface DataBuilder {
        List buildList(Result result, int page);
    }

    /** Told after each successful page, before its rows are added; task.getResult() is the page. */
    public interface OnLoadSuccessCallBack {
        void onLoadSuccess(Task task, int page);
    }

    /** Told when a page is requested. */
    public interface OnLoadPageListener {
        void onLoadPageListener(int page);
    }
}
