package deviceid.supplier.provider;

import org.json.JSONArray;

/**
 * 数据拉取结果回调接口
 */
public interface ResultCallback {

    /**
     * 结果回调方法
     *
     * @param errorCode 结果码
     * @param data 响应数据
     */
    void onResult(String errorCode, JSONArray data);

    /**
     * 检查是否已准备好
     *
     * @return 如果已准备好返回true，否则返回false
     */
    boolean isReady();
}
