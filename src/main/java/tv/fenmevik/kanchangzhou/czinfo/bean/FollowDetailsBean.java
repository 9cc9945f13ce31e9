/*
 * Extends BaseFollowBean with the extra fields of an account page. Counts and states are ints, and
 * categories nests a wrapper whose list holds one DataBean per category. Nothing here computes or
 * validates: every value comes in through a setter.
 */
package tv.fenmevik.kanchangzhou.czinfo.bean;

import java.util.List;

/**
 * A czh account page: profile, counts, follow state and categories.data[]{id, title, is_show}.
 */
public class FollowDetailsBean extends BaseFollowBean {
    private String bg_img;
    private String card_url;
    /**
     * These are primitive ints, so an unset count reads as 0, the same as a real zero.
     */
    private int posts_count;
    private int follower_count;
    private int hot;
    private int follow_state;
    /**
     * The wrapper exists because the list sits under a data key one level below the other fields,
     * so the nesting must stay as it is.
     */
    private CategoriesBean categories;

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(int follow_state) {
        this.follow_state = follow_state;
    }

    public CategoriesBean getCategories() {
        return categories;
    }

    public void setCategories(CategoriesBean categories) {
        this.categories = categories;
    }

    public static class CategoriesBean {
        /**
         * Null until set, so callers check it before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String id;
            private String title;
            /**
             * An int flag that is 0 when unset. Its values are not interpreted anywhere here.
             */
            private int is_show;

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

            public int getIs_show() {
                return is_show;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }
        }
    }
}
