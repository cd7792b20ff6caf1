/*
 * Fetches app-wide data: version and splash-ad info, channel lists, site info, the app template,
 * integral records, subscriptions and an app-open report, and it also downloads files to disk.
 * Several lookups can come from two sources. One is a static JSON file at a path from the params,
 * read by GET with no parameters. The other is a relative API path that receives the params map.
 * For JSON-file results, success is judged only by whether an id came back, since a plain JSON
 * file carries no success flag. The version and splash-ad lookups read the raw body and pass it to
 * ResultParser. downloadFiles calls downloadFile for each URL and stops at the first failure.
 */
package com.solmelio.gansu.dao.remote;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.http.RequestBuilder;
import com.solmelio.gansu.common.net.http.ServiceConfig;
import com.solmelio.gansu.common.net.http.param.HttpMethod;
import com.solmelio.gansu.common.net.http.param.RequestParam;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.download.progress.listener.DownloadCallback;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.config.ConfigManager;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;
import com.solmelio.gansu.dao.util.ResultParser;

import java.io.File;
import java.util.List;

import static com.solmelio.gansu.common.net.http.param.HttpMethod.GET;
import static com.solmelio.gansu.common.net.http.param.HttpMethod.POST;

public class MainDao extends BaseDao {

    public MainDao(Context context, ServiceConfig config) {
        super(context, config);
    }

    public VersionUpdateResult fetchVersionUpdate(VersionUpdateParams versionUpdateParams) {
        RequestBuilder builder = new RequestBuilder(versionUpdateParams.getJsonUrl(), context);
        // The JSON URL comes from the params and no query fields are sent, so the whole raw string
        // is parsed by ResultParser instead of being mapped to a class.
        return ResultParser.parseVersionUpdate(builder.requestString("", HttpMethod.GET));
    }

    public ChannelListResult fetchChannelList(ChannelListParams channelListParams) {
        // TextUtils.isEmpty counts both null and "" as empty, so either value selects the API
        // branch.
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            RequestBuilder builder = new RequestBuilder("configapi/api/config/channel/getChannelList", context);
            return builder.request(ChannelListResult.class, POST, channelListParams.getMap());
        } else {
            RequestBuilder builder = new RequestBuilder(channelListParams.getJsonPath(), context);
            ChannelListResult channelListResult = builder.request(ChannelListResult.class, GET, null);
            // A static JSON file has no success field, so the result counts as successful only
            // when it carries a non-empty id.
            channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
            return channelListResult;
        }
    }

    public AppConfigBean fetchAppConfig() {
        RequestBuilder builder = new RequestBuilder("configapi/api/config/appTpl/getClienttplData", context);
        // A fresh CommonParams supplies the only request fields, because the template fetch takes
        // no caller input.
        return builder.request(AppConfigBean.class, HttpMethod.POST, new CommonParams().getMap());
    }

    public SplashADResult fetchSplashAd(RequestSplashADParam requestSplashADParam) {
        RequestBuilder builder = new RequestBuilder(requestSplashADParam.getJsonUrl(), context);
        return ResultParser.parseSplashAd(builder.requestString("", HttpMethod.GET));
    }

    /**
     * Returns false on a null argument or on any exception, which is logged rather than thrown.
     */
    public boolean downloadFile(String filePath, String url, DownloadCallback downloadCallback) {
        // The result stays false unless execute runs and returns 0.
        boolean result = false;
        if (filePath == null || url == null)
            return false;
        try {
            File file = new File(filePath);
            // already on disk: report completion without downloading
            if (file.exists()) {
                // A null callback is allowed. A file already on disk is reported to the callback
                // as 100 of 100 and done, so callers see the same completion signal as after a
                // real download.
                if (downloadCallback != null) {
                    downloadCallback.onProgress(100l, 100l, true);
                }
                return true;
            }
            // A single trailing slash is removed, for example ".../a.png/" becomes ".../a.png".
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            RequestBuilder builder = new RequestBuilder(url, context);
            RequestParam downLoadFileRequestParam = builder.createParam("file", file);
            RequestParam callbackRequestParam = builder.createParam("callback", downloadCallback);
            // The target file and the callback are passed as named params, and execute's return
            // code of 0 is the only value treated as success.
            result = builder.execute("", HttpMethod.DOWNLOAD, downLoadFileRequestParam, callbackRequestParam) == 0;
        } catch (Exception e) {
            // Only the exception message is logged, and the method returns the false that result
            // still holds.
            Logger.error("MainDao " + e.getMessage());

        }
        return result;
    }

    public boolean downloadFiles(String parentPath, List<String> urls, DownloadCallback downloadCallback) {
        boolean result = false;
        if (urls == null || urls.isEmpty()) {
            return result;
        }

        for (String url : urls) {

            String filePath = parentPath + url.substring(url.lastIndexOf("/"));
            // The same callback receives progress for every file in turn, and files that already
            // exist count as successes.
            result = downloadFile(filePath, url, downloadCallback);
            if (!result) {
                // Stopping at the first failure leaves earlier files on disk. True is returned
                // only when every URL succeeded, and an empty or null list returns false.
                break;
            }
        }
        return result;
    }

    public ChannelInfoResponse fetchChannelInfo(ChannelInfoParams params) {
        RequestBuilder builder = new RequestBuilder("configapi/api/config/channel/getChannelById", context);
        return builder.request(ChannelInfoResponse.class, POST, params.getMap());
    }


    public ChannelListResult fetchChildChannelList(ChannelListParams channelListParams) {
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            RequestBuilder builder = new RequestBuilder("configapi/api/config/channel/getChildChannelListByCode", context);
            ChannelListResult channelListResult = builder.request(ChannelListResult.class, POST, channelListParams.getMap());

            // The child-channel endpoint returns its items under children. They are moved into
            // list and children is cleared, so callers read the result the same way as
            // fetchChannelList.
            if (channelListResult.getChildren() != null) {
                channelListResult.setList(channelListResult.getChildren());
                channelListResult.setChildren(null);
            }
            return channelListResult;
        } else {
            RequestBuilder builder = new RequestBuilder(channelListParams.getJsonPath(), context);
            ChannelListResult channelListResult = builder.request(ChannelListResult.class, GET, null);
            channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
            return channelListResult;
        }
    }

    public RequestSiteInfoResult fetchSiteInfo(boolean isJson) {
        if (isJson) {
            // Runs only on the JSON branch, before the site JSON is requested.
            ConfigManager.loadSiteConfig();
            RequestBuilder builder = new RequestBuilder("https://app-server.example/json/config/site.sitejson", context);
            RequestSiteInfoResult requestSiteInfoResult = builder.request(RequestSiteInfoResult.class, GET, null);

            // Here _success is written as a field rather than through a setter, with the same rule
            // as the channel lists: an empty id means failure.
            requestSiteInfoResult._success = !TextUtils.isEmpty(requestSiteInfoResult.getId());
            return requestSiteInfoResult;
        } else {
            RequestBuilder builder = new RequestBuilder("configapi/api/config/site/getSiteInfo", context);
            // The API branch uses GET with a fresh CommonParams map, whereas the channel lookups
            // POST to their API paths.
            return builder.request(RequestSiteInfoResult.class, GET, new CommonParams().getMap());
        }


    }

    public CommonResponse subscribe(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("memberapi/api/member/subscribe", context);
        // The subscription fields travel in the params map by POST, and only success or failure
        // comes back.
        return builder.request(CommonResponse.class, POST, params.getMap());
    }


    /**
     * 获取积分明细
     */
    public IntegralDetailBaseResponse fetchIntegralDetail(IntegralDetailParams params) {
        RequestBuilder builder = new RequestBuilder("integralapi/api/integral/detail/list", context);
        // Each of the three integral lookups POSTs its own params type to its own integralapi
        // path.
        return builder.request(IntegralDetailBaseResponse.class, POST, params.getMap());
    }

    /**
     * 获取个人积分
     */
    public PersonalIntegralResponse fetchPersonalIntegral(PersonalIntegralParams params) {
        RequestBuilder builder = new RequestBuilder("integralapi/api/integral/user/query", context);
        return builder.request(PersonalIntegralResponse.class, POST, params.getMap());
    }

    /**
     * 积分规则
     */
    public IntegralRuleResponse fetchIntegralRule(IntegralRuleParams params) {
        RequestBuilder builder = new RequestBuilder("integralapi/api/integral/rule/display", context);
        return builder.request(IntegralRuleResponse.class, POST, params.getMap());
    }

    /**
     * app启动上传数据
     */
    public CommonResponse reportOpenApp(OpenAppParams params) {
        RequestBuilder builder = new RequestBuilder("operationapi/api/operation/statistics/openApp", context);
        // This report of app start-up is sent with GET, so the OpenAppParams fields go in the map
        // of a GET request.
        return builder.request(CommonResponse.class, GET, params.getMap());
    }

}
