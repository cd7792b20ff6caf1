/*
 * Sends one HTTP request per method to the message-board service and returns the reply typed as
 * the response class that method names. Each method builds a new RequestBuilder from a fixed
 * absolute endpoint and the inherited context, then passes the map from its params object. No
 * state is kept between calls, so the methods need no call order, and the caller must fill in the
 * params first. Lookups use GET, except the domain list and search, which use POST. Add, edit and
 * delete use POST, and the image upload uses POSTFILE with the file sent as a separate part.
 */
package com.solmelio.gansu.dao.remote;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.http.RequestBuilder;
import com.solmelio.gansu.common.net.http.ServiceConfig;
import com.solmelio.gansu.common.net.http.param.RequestParam;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

import static com.solmelio.gansu.common.net.http.param.HttpMethod.GET;
import static com.solmelio.gansu.common.net.http.param.HttpMethod.POST;
import static com.solmelio.gansu.common.net.http.param.HttpMethod.POSTFILE;

public class BoardDao extends BaseDao {

    /**
     * Hands context and config to BaseDao; every method below reads the inherited context field
     * when it builds its request.
     */
    public BoardDao(Context context, ServiceConfig config) {
        super(context, config);
    }

    public BoradUpLoadResponse uploadBoardImage(BoradUpLoadParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/app/image/upload", context);
        // The file travels as its own RequestParam named "file", separate from the plain fields in
        // params.getMap(), because POSTFILE needs it as a distinct upload part.
        RequestParam file = builder.createParam("file", params.getFile());
        return builder.request(BoradUpLoadResponse.class, POSTFILE, params.getMap(), file);
    }

    /**
     * 获取留言详情
     */
    public GovDetailResponse fetchBoardDetail(GovDetailParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradContent", context);
        // The params map carries the identifier of the message to load; the reply arrives already
        // typed as GovDetailResponse.
        return builder.request(GovDetailResponse.class, GET, params.getMap());
    }

    /**
     * 获取领域列表
     */
    public BoardDomainResponse fetchBoardDomain(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradDomain", context);
        // Unlike the other list lookups in this class, the domain list is requested with POST,
        // though it takes the same CommonParams type.
        return builder.request(BoardDomainResponse.class, POST, params.getMap());
    }

    /**
     * 获取领导列表
     */
    public BoradLeaderResponse fetchBoardLeaders(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradLeaderList", context);
        return builder.request(BoradLeaderResponse.class, GET, params.getMap());
    }

    /**
     * 获取留言统计
     */
    public BoradStatisticsResponse fetchBoardStatistics(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/appMessageBoradStatistics", context);
        // The statistics are read with GET from a single endpoint, so whatever filtering applies
        // comes only from the CommonParams map.
        return builder.request(BoradStatisticsResponse.class, GET, params.getMap());
    }

    /**
     * 获取部门列表
     */
    public BoradDeptResponse fetchBoardDepts(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradDeptList", context);
        return builder.request(BoradDeptResponse.class, GET, params.getMap());
    }

    /**
     * 获取类型列表
     */
    public BoardTypeResponse fetchBoardTypes(CommonParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoardType", context);
        return builder.request(BoardTypeResponse.class, GET, params.getMap());
    }

    /**
     * 修改留言
     */
    public CommonResponse editBoard(BoradEditParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/editAppMessageBorad", context);
        // Editing and adding take the same BoradEditParams type and send it the same way; only the
        // endpoint decides whether a message is changed or created.
        return builder.request(CommonResponse.class, POST, params.getMap());
    }

    /**
     * 获取留言列表
     */
    public BoradListResponse fetchBoardList(BoradListParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradList", context);
        // The params map carries the paging and filter fields of BoradListParams as a GET request.
        return builder.request(BoradListResponse.class, GET, params.getMap());
    }

    /**
     * 搜索留言
     */
    public BoradSerchResponse searchBoards(BoradSerchParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/getAppMessageBoradSearchList", context);
        // Search is sent with POST, so the query fields in the map are not placed in a GET query
        // string.
        return builder.request(BoradSerchResponse.class, POST, params.getMap());
    }

    /**
     * 新建留言
     */
    public CommonResponse addBoard(BoradEditParams params) {
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/addAppMessageBorad", context);
        // The reply is the plain CommonResponse, so the caller learns only whether the create
        // succeeded.
        return builder.request(CommonResponse.class, POST, params.getMap());
    }

    /**
     * 删除留言
     */
    public CommonResponse deleteBoard(GovDetailParams params) {
        // The id is appended to the path, so it must be set before the call; the same params map
        // is still passed to the request as well.
        RequestBuilder builder = new RequestBuilder("https://app-server.example/govapi/api/deleteAppMessageBorad/" + params.getId(), context);
        return builder.request(CommonResponse.class, POST, params.getMap());
    }
}
