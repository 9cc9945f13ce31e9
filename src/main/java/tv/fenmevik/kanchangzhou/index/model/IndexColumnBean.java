/*
 * Carries a home column between fastjson and the column panel. fastjson fills and writes the
 * stored fields through the getters and setters, while the two getters marked serialize = false
 * keep panel-only state out of written JSON. AllColumnAdapter reads itemType for layout and click
 * rules, changes it as columns move between sections, and reads select to highlight a column.
 */
package tv.fenmevik.kanchangzhou.index.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * A home column: {id, title, template, categories[]{id, title}, fixed}. itemType (1 my column, 2
 * more column, 3 and 4 headers) and select only live in the column panel and are not stored.
 */
public class IndexColumnBean {
    private String id;
    private String title;
    private String template;
    /**
     * Starts as an empty array; even a null passed to setCategories is hidden by getCategories.
     */
    private JSONArray categories = new JSONArray();
    private int fixed;
    private int itemType;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public JSONArray getCategories() {
        // Callers can iterate without a null check, but when the field is null, anything added to
        // the returned array is not kept.
        return categories == null ? new JSONArray() : categories;
    }

    public void setCategories(JSONArray categories) {
        this.categories = categories;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    @JSONField(serialize = false)
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @JSONField(serialize = false)
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Typed shape of one categories element; the field itself stays a JSONArray, so callers
     * convert elements themselves.
     */
    public static class CategoriesBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
