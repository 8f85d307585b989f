package alvovel.freebies.uk;

/**
 * One saved favourite (or one deal in the stack widget). BookmarkManager saves the list as JSON
 * through Gson. There is no equals, so lists find and remove bookmarks by reference.
 */
public class Bookmark {

    public String title;
    public String url;
    public String thumbnail;

    public Bookmark(String title, String url, String thumbnail) {
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
    }
}
