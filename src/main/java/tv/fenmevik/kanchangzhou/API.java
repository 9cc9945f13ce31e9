package tv.fenmevik.kanchangzhou;

/**
 * Which backend the current item comes from: 0 the news (kcz) API, 1 the czh API. JumpUtil sets
 * it before opening an item, and the item screens read it.
 */
public class API {
    public static int type = 0;
}
