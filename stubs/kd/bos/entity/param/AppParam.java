/*
 * Stand-in for the platform's AppParam: which app's parameters to load, and in which view.
 */
package kd.bos.entity.param;

public class AppParam {

    private String viewType;
    private String appId;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
