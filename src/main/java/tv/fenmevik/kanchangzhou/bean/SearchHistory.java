package tv.fenmevik.kanchangzhou.bean;

/**
 * A DhDB row: the title of a service opened from the service search.
 */
public class SearchHistory {
    private String title;

    public SearchHistory() {
    }

    public SearchHistory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
