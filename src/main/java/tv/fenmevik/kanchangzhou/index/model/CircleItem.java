/*
 * Holds one row of the recommend list, filled by fastjson from the tagged item JSON. @JSONField
 * maps the feed's snake_case or lowercase keys onto the Java fields. The public fields and the
 * matching getters and setters expose the same state. Several flags start at fixed defaults that
 * parsing changes only when the JSON carries their keys.
 */
package tv.fenmevik.kanchangzhou.index.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CircleItem {
    public int id;
    public String link;
    public String name;
    @JSONField(name = "icon_url")
    public String icon;
    public String info;
    public int lastPostTime;
    @JSONField(name = "isjoined")
    public boolean joined;
    public String des;
    @JSONField(name = "icon_tburl")
    public String iconSmall;
    @JSONField(name = "new_content")
    public List<NewContent> list;
    @JSONField(name = "simple_des")
    public String simpledes;
    /**
     * The update_count key fills totalcount, not updateCount. updateCount has no annotation and is
     * matched by its own field name.
     */
    @JSONField(name = "update_count")
    public long totalcount;
    public long updateCount;
    /**
     * These flags start as newDot false, showJoin true, bottomLine true and hasNewMsg false, and
     * an item whose JSON lacks those keys keeps these values.
     */
    public boolean newDot = false;
    public boolean showJoin = true;
    public boolean bottomLine = true;
    @JSONField(name = "hasNewMsg")
    public boolean hasNewMsg = false;




    public boolean isCircleIndex() {
        return isCircleIndex;
    }

    public void setCircleIndex(boolean circleIndex) {
        isCircleIndex = circleIndex;
    }

    /**
     * Declared after its accessors. Like the other flags it starts as false until setCircleIndex
     * or a matching key changes it.
     */
    public boolean isCircleIndex=false;


    public long getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }

    public long getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(long totalcount) {
        this.totalcount = totalcount;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<NewContent> getList() {
        return list;
    }

    public void setList(List<NewContent> list) {
        this.list = list;
    }

    public String getSimpledes() {
        return simpledes;
    }

    public void setSimpledes(String simpledes) {
        this.simpledes = simpledes;
    }


    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public boolean isShowJoin() {
        return showJoin;
    }

    public void setShowJoin(boolean showJoin) {
        this.showJoin = showJoin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getLastPostTime() {
        return lastPostTime;
    }

    public void setLastPostTime(int lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    /**
     * The getter isjoined and the setter setJoined both work on the joined field, which the
     * isjoined key fills.
     */
    public boolean isjoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isNewDot() {
        return newDot;
    }

    public void setNewDot(boolean newDot) {
        this.newDot = newDot;
    }

    public String getIconSmall() {
        return iconSmall;
    }

    public void setIconSmall(String iconSmall) {
        this.iconSmall = iconSmall;
    }


    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing CircleItem.
     * Entries of new_content fill its title.
     */
    public class NewContent {
        public String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
