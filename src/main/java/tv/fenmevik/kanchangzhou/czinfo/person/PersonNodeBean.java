package tv.fenmevik.kanchangzhou.czinfo.person;

/**
 * One selectable entry of the person grid: the data and whether it is ticked.
 */
public class PersonNodeBean<T> {
    private T data;
    private boolean isSelect;

    public PersonNodeBean(T data, boolean isSelect) {
        this.data = data;
        this.isSelect = isSelect;
    }

    public T getData() {
        return data;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
