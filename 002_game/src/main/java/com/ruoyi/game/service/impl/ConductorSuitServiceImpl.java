/*
 * Resolves who is logging in, picks a game server for them and returns it with a signed JWT. The
 * uid comes from one of five sources: a test uid, three code-to-session exchanges that differ only
 * in their appid/secret pair, or a self-signed JSON payload. Server choice depends on the user's
 * footprint count. Returning users get their last server, or else the pid/gid/version recommended
 * server. New users get the recommended server unless its registrations have reached a configured
 * threshold; then the next queued, unopened, preparation-state server is opened on the spot and
 * returned. When reached through conductorSuitServiceNew, the automatic-opening writes run inside
 * its transaction, so an exception later in the request rolls them back.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.RearServerMiddleAutomaticOpen;
import com.ruoyi.game.domain.po.ConductorSuitPO;
import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.po.ServerOpenLogPO;
import com.ruoyi.game.domain.po.ServerUpdatePO;
import com.ruoyi.game.domain.vo.ClientSwitchVO;
import com.ruoyi.game.domain.vo.ConductorSuitVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerGuideVO;
import com.ruoyi.game.domain.vo.ServerQueueVO;
import com.ruoyi.game.domain.vo.ServerRegisterVO;
import com.ruoyi.game.domain.vo.WXLoginVO;
import com.ruoyi.game.domain.vo.ZoneDetailsVO;
import com.ruoyi.game.enums.ClientSwitchEnums;
import com.ruoyi.game.enums.ClientSwitchTypeEnums;
import com.ruoyi.game.enums.SdkTypeEnums;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.enums.ServerStateEnums;
import com.ruoyi.game.enums.ServerSuggestEnums;
import com.ruoyi.game.enums.ServerVersionEnums;
import com.ruoyi.game.enums.UserSuperEnums;
import com.ruoyi.game.mapper.GuidanceServerMapper;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.service.IConductorSuitService;
import com.ruoyi.game.utils.EncryptionUtils;
import com.ruoyi.game.utils.IPUtils;
import com.ruoyi.game.utils.JWTTokenUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

/**
 * 导服Services业务层处理
 */
@Service
public class ConductorSuitServiceImpl implements IConductorSuitService {

    /**
     * Signing key handed to JWTTokenUtils.createJwtToken for the token that
     * conductorSuitServiceNew returns.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    /**
     * Token lifetime in seconds; it is multiplied by 1000 and added to the current epoch millis,
     * so 7200 gives an expiry of now + 7,200,000 ms.
     */
    @Value("${jwt.jwtTokenValidTimeSec}")
    private long jwtTokenValidTimeSec;

    /** testUid stands in for the login check only where this is on (test environments) */
    @Value("${login.testUidEnabled:false}")
    private boolean testUidEnabled;

    /**
     * Key passed to EncryptionUtils.calSign when the self-signed payload is checked; the client
     * must sign with the same key or every such login fails with the sign error.
     */
    @Value("${login.clientSecretKey}")
    private String clientSecretKey;

    /**
     * First appid/secret pair, used only by queryServerLoginStatus (sdkType WE_CHAT).
     */
    @Value("${login.appid}")
    private String logOnAppid;

    @Value("${login.secret}")
    private String logOnSecret;

    /**
     * Second pair, used only by queryServerLoginStatusNew (sdkType WE_CHAT_NEW).
     */
    @Value("${login.appidNew}")
    private String logOnAppidNew;

    @Value("${login.secretNew}")
    private String logOnSecretNew;

    /**
     * Third pair, used only by queryServerLoginStatusNewTwo (sdkType WE_CHAT_NEW_TWO).
     */
    @Value("${login.appidNewTwo}")
    private String logOnAppidNewTwo;

    @Value("${login.secretNewTwo}")
    private String logOnSecretNewTwo;

    /**
     * Base URL shared by all three code exchanges; each method appends "?" and its own query
     * string, so the configured value must not already contain a query.
     */
    @Value("${login.wxSessionUrl:https://api.weixin.qq.com/sns/jscode2session}")
    private String wxSessionUrl;

    /**
     * Source of server details, login footprints, client switches and queue configuration, and
     * target of the automatic-opening update and open-log insert.
     */
    @Autowired
    private GuidanceServerMapper guidanceServerMapper;

    /**
     * Used here only to load the whitelist of uids that receive the super mark.
     */
    @Autowired
    private UserCorrelationMapper userCorrelationMapper;

    /**
     * Used only to look up the zone name for the chosen server id.
     */
    @Autowired
    private ZoneServiceImpl zoneServiceImpl;

    private static final Logger log = LoggerFactory.getLogger(ConductorSuitServiceImpl.class);


    /**
     * 导服接口(新)
     *
     * @param conductorSuitQueryPO
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ServerGuideVO conductorSuitServiceNew(ConductorSuitQueryPO conductorSuitQueryPO, HttpServletRequest request) {

        log.info("小程序请求导量服查询,入参={}", conductorSuitQueryPO);

        // 获取用户IP
        String ipAddress = IPUtils.getIpAddr(request);

        // Collects the uid, chosen server, server time, whitelist mark, switch flags and token, in
        // that order.
        ServerGuideVO serverGuideVO = new ServerGuideVO();

        // uid获取
        String uid = null;
        // Set only when the test uid is used; it is copied into the token claims as testMark.
        Boolean testMark = false;
        // Branch order decides the login scheme. An enabled, non-empty test uid wins whatever
        // sdkType says; otherwise sdkType picks one of three code exchanges. Any other sdkType,
        // including null (Objects.equals tolerates it), falls through to the self-signed check.
        if (testUidEnabled && !StringUtils.isEmpty(conductorSuitQueryPO.getTestUid())) {
            uid = conductorSuitQueryPO.getTestUid();
            testMark = true;
            log.info("testUid不为空获取的uid,uid={}", uid);
        } else if (Objects.equals(SdkTypeEnums.WE_CHAT.getValue(), conductorSuitQueryPO.getSdkType())) { // 微信
            uid = queryServerLoginStatus(conductorSuitQueryPO);
        } else if (Objects.equals(SdkTypeEnums.WE_CHAT_NEW.getValue(), conductorSuitQueryPO.getSdkType())) { // 微信-新
            uid = queryServerLoginStatusNew(conductorSuitQueryPO);
        } else if (Objects.equals(SdkTypeEnums.WE_CHAT_NEW_TWO.getValue(), conductorSuitQueryPO.getSdkType())) { // 微信-新2
            uid = queryServerLoginStatusNewTwo(conductorSuitQueryPO);
        } else { // 自研
            uid = conductorSuitServiceSign(conductorSuitQueryPO);
        }
        // Each login branch throws ServiceException on a rejected login, which aborts the request
        // before any server lookup or write.
        serverGuideVO.setUid(uid);

        // 客户端版本号
        if (StringUtils.isEmpty(conductorSuitQueryPO.getServerVersion())) {
            // 默认为正式服
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        } else if (conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getValue())
                   || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getDesc())) {
            // Accepts either an enum's value or its desc and stores the value. A client sending
            // DEVELOP's desc is rewritten to DEVELOP's value, and an empty version was already
            // defaulted to RELEASE.
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.DEVELOP.getValue());
        } else if (conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getValue())
                   || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getDesc())) {
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.TRIAL.getValue());
        } else if (conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue())
                   || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getDesc())) {
            // A string matching none of the three enums is left unchanged and used as-is for the
            // server lookup and the token claim.
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        }

        // 新老用户判定
        ConductorSuitPO conductorSuitPO = new ConductorSuitPO();
        // Selection input. The version must already be normalized here, because recommendedServer
        // passes it to the mapper's recommendedService query.
        conductorSuitPO.setPid(conductorSuitQueryPO.getPid());
        conductorSuitPO.setGid(conductorSuitQueryPO.getGid());
        conductorSuitPO.setUid(serverGuideVO.getUid());
        conductorSuitPO.setServerVersion(conductorSuitQueryPO.getServerVersion());
        // The placeholder is replaced. recommendedServerNew never returns null, because both the
        // new-user and old-user handlers throw ServiceException when no server is found.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        // 请求导量服
        conductorSuitVO = recommendedServerNew(conductorSuitPO, ipAddress);

        // 查询大区名称
        ZoneDetailsVO zoneDetailsVO = zoneServiceImpl.queryServerIdZoneDetails(conductorSuitVO.getServerId());
        // The zone name is attached only when the lookup returns a non-empty name; otherwise
        // zoneName stays unset.
        if (zoneDetailsVO != null && !StringUtils.isEmpty(zoneDetailsVO.getZoneName())) {
            // 导量服添加大区名称
            conductorSuitVO.setZoneName(zoneDetailsVO.getZoneName());
        }

        // 导量服
        serverGuideVO.setServer(conductorSuitVO);

        // 服务器时间
        serverGuideVO.setServerTimeMillis(new Date().getTime());


        // 编写jwt-token
        Map<String, Object> loginMap = new HashMap<>();
        // Token claims are uid, pid, gid, the normalized serverVersion, userSuperMark and
        // testMark.
        loginMap.put("uid", serverGuideVO.getUid());
        loginMap.put("pid", conductorSuitQueryPO.getPid());
        loginMap.put("gid", conductorSuitQueryPO.getGid());

        loginMap.put("serverVersion", conductorSuitQueryPO.getServerVersion());

        // Defaults to NO and is raised to YES below for whitelisted uids. The claim and the
        // response field are always set together, so the token and the response agree.
        loginMap.put("userSuperMark", UserSuperEnums.NO.getValue());
        loginMap.put("testMark", testMark);

        // 登录返回的白名单超级开关
        serverGuideVO.setUserSuperMark(UserSuperEnums.NO.getValue());
        // The whitelist is read from the mapper on every request and matched against the uid by
        // exact string equality.
        List<String> userWhiteList = userCorrelationMapper.userWhiteList();
        if (userWhiteList.contains(serverGuideVO.getUid())) {
            loginMap.put("userSuperMark", UserSuperEnums.YES.getValue());
            serverGuideVO.setUserSuperMark(UserSuperEnums.YES.getValue());
        }

        // 功能开关
        ClientSwitchVO clientSwitchVO = clientSwitchHandle();
        // Only these two switches reach the client; each is false unless clientSwitchHandle found
        // a matching row.
        serverGuideVO.setForbidErrorUp(clientSwitchVO.getForbidErrorUp());
        serverGuideVO.setExtFlag(clientSwitchVO.getExtFlag());

        // Absolute expiry in epoch millis. jwtTokenValidTimeSec is a long, so the multiplication
        // is done in long arithmetic.
        long tokenTime = System.currentTimeMillis() + jwtTokenValidTimeSec * 1000;
        // Built last, so the claims already hold the final whitelist mark.
        String token = JWTTokenUtils.createJwtToken(tokenTime, jwtTokenKey, loginMap);
        serverGuideVO.setToken(token);

        return serverGuideVO;
    }

    /**
     * 微信登录状态参数验证
     * @param conductorSuitQueryPO
     */
    public String queryServerLoginStatus(ConductorSuitQueryPO conductorSuitQueryPO) {
        // Parses dataJson, requires a non-empty "code", exchanges it at wxSessionUrl with the
        // first appid/secret pair, rejects a non-zero errcode and returns the openid as the uid.
        String code = null;
        // 取出登录参数
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        try {
            // A payload that is not a JSON object (for example an array) fails the Map cast inside
            // this try. It is reported with the same parse-error ServiceException as malformed
            // JSON.
            jsonMap = (Map<String, Object>) JSON.parse(conductorSuitQueryPO.getDataJson());
        } catch (Exception e) {
            log.error("此用户-微信-登录秘钥串解析json异常,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录解析json错误,请重新登录!");
        }
        // "code" must be present and non-empty after toString. {"code":""} is rejected, while
        // {"code":123} is accepted as "123".
        if (jsonMap == null || jsonMap.get("code") == null || StringUtils.isEmpty(jsonMap.get("code").toString())) {
            log.error("此用户-微信-登录秘钥串参数缺失,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录秘钥串参数缺少参数,请重新登录!");
        }
        // From here on the code is only logged and sent to the exchange; it is not stored.
        code = jsonMap.get("code").toString();

        // 访问url
        String visitUrl = wxSessionUrl;
        // 组装参数
        String parameter = "appid=" + logOnAppid + "&secret=" + logOnSecret + "&js_code=" + code
                + "&grant_type=authorization_code";
        // The URL is plain concatenation: base, "?", then appid, secret, js_code and grant_type
        // joined with "&".
        String completeUrl = visitUrl + "?" + parameter;

        WXLoginVO wxLoginVO = new WXLoginVO();
        try {
            log.info("请求登录态接口,入参 code={}", code);
            // A new RestTemplate is made per call. Transport errors, error HTTP statuses
            // (RestTemplate throws on these by default) and JSON mapping failures all end in the
            // catch, become one generic ServiceException and lose the detail.
            RestTemplate restTemplate = new RestTemplate();
            String wxData = restTemplate.getForObject(completeUrl, String.class);
            ObjectMapper objectMapper = new ObjectMapper();
            wxLoginVO = objectMapper.readValue(wxData, WXLoginVO.class);
        } catch (Exception e) {
            log.error("用戶登录态Pst验证接口调用失败: e错误={}", e);
            log.error("用戶登录态Pst验证接口调用失败: 入参 code={}", code);
            throw new ServiceException("用戶登录态Pst验证接口调用失败");
        }

        // A null or zero errcode counts as success. For example, errcode 5 throws with a message
        // ending "errCode: 5".
        if (wxLoginVO != null && wxLoginVO.getErrcode() != null && wxLoginVO.getErrcode() != 0) {
            log.error("用戶登录态WX验证接口验证失败: 入参 code={},errCode={}", code, wxLoginVO.getErrcode());
            throw new ServiceException("用戶登录态WX验证接口验证失败,errCode: " + wxLoginVO.getErrcode());
        }
        // The openid returned here becomes the uid used for server selection, the whitelist check
        // and the token.
        return wxLoginVO.getOpenid();
    }

    /**
     * 微信登录状态参数验证-新
     * @param conductorSuitQueryPO
     */
    public String queryServerLoginStatusNew(ConductorSuitQueryPO conductorSuitQueryPO) {
        // Same flow as queryServerLoginStatus, but with the logOnAppidNew/logOnSecretNew pair.
        // Behaviour changes must be made in each of the three copies to keep them alike.
        String code = null;
        // 取出登录参数
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        try {
            jsonMap = (Map<String, Object>) JSON.parse(conductorSuitQueryPO.getDataJson());
        } catch (Exception e) {
            log.error("此用户-微信-登录秘钥串解析json异常,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录解析json错误,请重新登录!");
        }
        if (jsonMap == null || jsonMap.get("code") == null || StringUtils.isEmpty(jsonMap.get("code").toString())) {
            log.error("此用户-微信-登录秘钥串参数缺失,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录秘钥串参数缺少参数,请重新登录!");
        }
        code = jsonMap.get("code").toString();

        // 访问url
        String visitUrl = wxSessionUrl;
        // 组装参数
        String parameter = "appid=" + logOnAppidNew + "&secret=" + logOnSecretNew + "&js_code=" + code
                + "&grant_type=authorization_code";
        // Only this query string's appid/secret pair differs from the first method.
        String completeUrl = visitUrl + "?" + parameter;

        WXLoginVO wxLoginVO = new WXLoginVO();
        try {
            log.info("请求(新)登录态接口,入参 code={}", code);
            RestTemplate restTemplate = new RestTemplate();
            String wxData = restTemplate.getForObject(completeUrl, String.class);
            ObjectMapper objectMapper = new ObjectMapper();
            wxLoginVO = objectMapper.readValue(wxData, WXLoginVO.class);
        } catch (Exception e) {
            log.error("用戶(新)登录态Pst验证接口调用失败: e错误={}", e);
            log.error("用戶(新)登录态Pst验证接口调用失败: 入参 code={}", code);
            throw new ServiceException("用戶(新)登录态Pst验证接口调用失败");
        }

        // Same success rule: a null or zero errcode passes, and anything else throws with the
        // errcode in the message.
        if (wxLoginVO != null && wxLoginVO.getErrcode() != null && wxLoginVO.getErrcode() != 0) {
            log.error("用戶(新)登录态WX验证接口验证失败: 入参 code={},errCode={}", code, wxLoginVO.getErrcode());
            throw new ServiceException("用戶(新)登录态WX验证接口验证失败,errCode: " + wxLoginVO.getErrcode());
        }
        return wxLoginVO.getOpenid();
    }

    /**
     * 微信登录状态参数验证-新2
     * @param conductorSuitQueryPO
     */
    public String queryServerLoginStatusNewTwo(ConductorSuitQueryPO conductorSuitQueryPO) {
        // Third copy of the exchange flow, using logOnAppidNewTwo/logOnSecretNewTwo; its log and
        // exception texts are shared with the "新" variant, so logs alone do not tell the two
        // apart.
        String code = null;
        // 取出登录参数
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        try {
            jsonMap = (Map<String, Object>) JSON.parse(conductorSuitQueryPO.getDataJson());
        } catch (Exception e) {
            log.error("此用户-微信-登录秘钥串解析json异常,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录解析json错误,请重新登录!");
        }
        if (jsonMap == null || jsonMap.get("code") == null || StringUtils.isEmpty(jsonMap.get("code").toString())) {
            log.error("此用户-微信-登录秘钥串参数缺失,入参={}", conductorSuitQueryPO);
            throw new ServiceException("微信-登录秘钥串参数缺少参数,请重新登录!");
        }
        code = jsonMap.get("code").toString();

        // 访问url
        String visitUrl = wxSessionUrl;
        // 组装参数
        String parameter = "appid=" + logOnAppidNewTwo + "&secret=" + logOnSecretNewTwo + "&js_code=" + code
                + "&grant_type=authorization_code";
        // Same concatenated URL as the other two, with the third pair.
        String completeUrl = visitUrl + "?" + parameter;

        WXLoginVO wxLoginVO = new WXLoginVO();
        try {
            log.info("请求(新)登录态接口,入参 code={}", code);
            RestTemplate restTemplate = new RestTemplate();
            String wxData = restTemplate.getForObject(completeUrl, String.class);
            ObjectMapper objectMapper = new ObjectMapper();
            wxLoginVO = objectMapper.readValue(wxData, WXLoginVO.class);
        } catch (Exception e) {
            log.error("用戶(新)登录态Pst验证接口调用失败: e错误={}", e);
            log.error("用戶(新)登录态Pst验证接口调用失败: 入参 code={}", code);
            throw new ServiceException("用戶(新)登录态Pst验证接口调用失败");
        }

        // A null or zero errcode passes; any other value throws.
        if (wxLoginVO != null && wxLoginVO.getErrcode() != null && wxLoginVO.getErrcode() != 0) {
            log.error("用戶(新)登录态WX验证接口验证失败: 入参 code={},errCode={}", code, wxLoginVO.getErrcode());
            throw new ServiceException("用戶(新)登录态WX验证接口验证失败,errCode: " + wxLoginVO.getErrcode());
        }
        return wxLoginVO.getOpenid();
    }

    /**
     * 自研登录
     * @param conductorSuitQueryPO
     * @return
     */
    public String conductorSuitServiceSign(ConductorSuitQueryPO conductorSuitQueryPO) {
        // 取出登录参数
        String uid = null;
        // Expects a JSON object with uid, sign and time. Any other keys stay in the map and are
        // passed to calSign with them.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        try {
            jsonMap = (Map<String, Object>) JSON.parse(conductorSuitQueryPO.getDataJson());
        } catch (Exception e) {
            log.error("此用户-自研-登录秘钥串解析json异常,入参={}", conductorSuitQueryPO);
            throw new ServiceException("自研-登录解析json错误,请重新登录!");
        }

        // 校验是否缺少参数
        if (jsonMap == null || jsonMap.get("uid") == null || StringUtils.isEmpty(jsonMap.get("uid").toString())
            || jsonMap.get("sign") == null || jsonMap.get("time") == null) {
            log.error("此用户-自研-登录秘钥串参数缺失,入参={}", conductorSuitQueryPO);
            throw new ServiceException("自研-登录秘钥串参数缺少参数,请重新登录!");
        }
        // uid must be non-empty, but sign and time only need to be present, so an empty sign
        // string reaches the comparison and fails there.
        uid = jsonMap.get("uid").toString();
        String pastSign = jsonMap.get("sign").toString();

        // 对传过来的数据重新计算签名
        jsonMap.remove("sign");
        // sign is removed before recomputing so calSign sees every other key but not the signature
        // itself. The comparison is an exact string match, so a difference in letter case also
        // fails.
        String sign = EncryptionUtils.calSign(jsonMap, clientSecretKey);
        // The time check runs only after the signature matches, so the time it reads is one that
        // passed the signature check.
        if (!pastSign.equals(sign)) {
            log.error("此用户登录秘钥串sign异常,入参={}", conductorSuitQueryPO);
            throw new ServiceException("登录解析sign错误,请重新登录!");
        }

        // 验证time超时时间
        Long pastTime = Long.valueOf(jsonMap.get("time").toString());

        // time is epoch millis and stays valid for 15 minutes: time 1,000,000 gives a deadline of
        // 1,900,000. A non-numeric time makes Long.valueOf throw NumberFormatException rather than
        // a ServiceException.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pastTime);
        calendar.add(Calendar.MINUTE, 15);  // 在登录时间的基础上增加 15 分钟
        long newTimeStamp = calendar.getTimeInMillis();
        Long timestamp = System.currentTimeMillis();
        // Strictly greater: a request at exactly the deadline, 1,900,000, is still accepted and
        // one at 1,900,001 is not.
        if (timestamp > newTimeStamp) {
            log.error("此用户登录time超时,入参={}", conductorSuitQueryPO);
            throw new ServiceException("登录过期,请重新登录");
        }

        return uid;
    }

    /**
     * 功能开关
     */
    public ClientSwitchVO clientSwitchHandle() {
        // Both flags start false, so a switch with no row in queryClientSwitch stays off.
        ClientSwitchVO clientSwitchVO = new ClientSwitchVO();
        clientSwitchVO.setForbidErrorUp(false);
        clientSwitchVO.setExtFlag(false);

        List<ClientSwitchVO> rearClientSwitchList = guidanceServerMapper.queryClientSwitch();
        // Rows with any other switchType are ignored. If two rows share a type, the later one in
        // the list wins.
        for (ClientSwitchVO rearClientSwitchFor : rearClientSwitchList) {
            if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.ERROR_UPLOAD.getValue())) {
                clientSwitchVO.setForbidErrorUp(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            } else if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.EXT_FLAG.getValue())) {
                clientSwitchVO.setExtFlag(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            }
        }

        return clientSwitchVO;
    }

    /**
     * 推荐服最近登入服
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recentlyLoggedInServer(ConductorSuitPO conductorSuitPO) {
        // Returns null, not an exception, when the user has no recent server id or its details are
        // missing, so oldUsersHandle can fall back to the recommended server.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        String serverId = guidanceServerMapper.recentlyLoggedInServerId(conductorSuitPO);
        if (StringUtils.isEmpty(serverId)){
            return null;
        }
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails(serverId);
        if (serverEntity == null) {
            log.error("此用户存在足迹但是无法查询出服务器详情,入参={}", conductorSuitPO);
            return null;
        }
        // 查出数据进行导服返回处理
        long openTimeSec = serverEntity.getOpenServerTime().getTime();
        // Despite the field name, this holds Date.getTime(), i.e. epoch milliseconds.
        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());
        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());
        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());

        // A non-empty gameIp replaces both the IP and the port, so the port becomes gamePort even
        // when gamePort is null.
        if (!StringUtils.isEmpty(serverEntity.getGameIp())){
            conductorSuitVO.setServerIp(serverEntity.getGameIp());
            conductorSuitVO.setServerPort(serverEntity.getGamePort());
        }

        // Run-state precedence is the stored serverRunState, then serverRealTimeRunState, then
        // FLUENCY. For example, stored null with real-time state set gives the real-time state.
        if(serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null){
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        }else if(serverEntity.getServerRunState() == null){
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        return conductorSuitVO;
    }

    /**
     * 推荐服逻辑处理
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recommendedServer(ConductorSuitPO conductorSuitPO) {
        // Looks up one recommended server for pid, gid and version; returns null when there is
        // none or its id is null. The mapping rules below repeat conductorSuitHandle and
        // recentlyLoggedInServer and must stay identical to them.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        ServerEntityVO serverEntity = guidanceServerMapper.recommendedService(conductorSuitPO.getPid(), conductorSuitPO
                .getGid(), conductorSuitPO.getServerVersion());
        if (serverEntity == null || serverEntity.getId() == null) {
            return null;
        }
        // 查出数据进行导服返回处理
        long openTimeSec = serverEntity.getOpenServerTime().getTime();
        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());
        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());
        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());

        if (!StringUtils.isEmpty(serverEntity.getGameIp())){
            conductorSuitVO.setServerIp(serverEntity.getGameIp());
            conductorSuitVO.setServerPort(serverEntity.getGamePort());
        }

        if(serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null){
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        }else if(serverEntity.getServerRunState() == null){
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }

        return conductorSuitVO;
    }

    /**
     * Java 反射 - 实体转map
     * @param object
     * @return
     */
    public static Map<String, Object> objectToMap(Object object){
        // Reads only the fields declared on the object's own class, not inherited ones. A field
        // that throws IllegalAccessException is printed and left out of the map.
        Map<String, Object> dataMap = new HashMap<>();

        // 获取类的Class对象
        Class<?> clazz = object.getClass();
        // 获取类的所有字段
        Field[] fields = clazz.getDeclaredFields();

        // 遍历所有字段，将字段名和值放入Map
        for (Field field : fields) {
            // setAccessible is applied to each field so private values can be read.
            try {
                // 设置允许访问私有字段
                field.setAccessible(true);
                // 获取字段的值并放入Map
                dataMap.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return dataMap;
    }

    /**
     * 推荐服(新)
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recommendedServerNew(ConductorSuitPO conductorSuitPO, String ipAddress) {
        // Entry point of server selection, reached from conductorSuitServiceNew with the resolved
        // uid.
        log.info("用户请求导量服,uid={},版本={},ip地址={}", conductorSuitPO.getUid(), conductorSuitPO.getServerVersion(), ipAddress);
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        // 新老用户判定
        Integer userFootprintDigit = guidanceServerMapper.queryGameUserFootprintDigit(conductorSuitPO.getUid());
        // A footprint count of null or 0 means a new user, so the threshold and queue logic may
        // open a server. A count of 3, for example, takes the old-user path, which never opens
        // one.
        if (userFootprintDigit == null || userFootprintDigit == 0) {
            // 新用户
            conductorSuitVO = newUserHandle(conductorSuitPO);
            // 用户新老版本标记
            conductorSuitVO.setUserNewMark(true);
        } else {
            // 老用户
            conductorSuitVO = oldUsersHandle(conductorSuitPO);
            // 用户新老版本标记
            conductorSuitVO.setUserNewMark(false);
        }
        return conductorSuitVO;
    }

    /**
     * 老用户逻辑处理
     */
    public ConductorSuitVO oldUsersHandle(ConductorSuitPO conductorSuitPO) {
        // The fresh instance is discarded at once; the result comes from recentlyLoggedInServer or
        // recommendedServer.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        conductorSuitVO = recentlyLoggedInServer(conductorSuitPO);
        // 取出的服务器为无则取导量服
        if (conductorSuitVO == null || conductorSuitVO.getServerId() == null) {
             // Falls back when the user has no usable recent server.
             conductorSuitVO = recommendedServer(conductorSuitPO);
        }
        // Both sources failed. The exception names pid, gid and version so the missing
        // configuration can be found.
        if (conductorSuitVO == null) {
            log.error("pidGid对应的导量服不存在,入参={}", conductorSuitPO);
            throw new ServiceException("pidGid对应的导量服不存在,请联系管理员 pid: " + conductorSuitPO.getPid() + " gid: " + conductorSuitPO.getGid() + " 版本: " + conductorSuitPO.getServerVersion());
        }
        return conductorSuitVO;
    }

    /**
     * 新用户逻辑处理
     */
    public ConductorSuitVO newUserHandle(ConductorSuitPO conductorSuitPO) {
        // Stays empty (serverId null) unless one of the threshold branches below assigns the lead
        // server.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        ConductorSuitVO leadQuantityServer = recommendedServer(conductorSuitPO);
        if (leadQuantityServer == null) {
            log.error("pidGid对应的导量服不存在,入参={}", conductorSuitPO);
            throw new ServiceException("pidGid对应的导量服不存在,请联系管理员 pid: " + conductorSuitPO.getPid() + " gid: " + conductorSuitPO.getGid() + " 版本: " + conductorSuitPO.getServerVersion());
        }

        //1.查询服务器报名人数
        ServerRegisterVO serverRegisterVO = guidanceServerMapper.serverIdEnrollment(leadQuantityServer.getServerId());

        //2.查询服务器开服报名阈值
        RearServerMiddleAutomaticOpen rearServerMiddleAutomaticOpen = guidanceServerMapper.queryServerIdThreshold(leadQuantityServer.getServerId());
        // With no threshold configured, the lead server is always chosen. With a threshold of 500,
        // a registerNumber of 499 also chooses it, while 500 goes on to the queue scan.
        if (rearServerMiddleAutomaticOpen == null || rearServerMiddleAutomaticOpen.getAngleThreshold() == null) {
            // 没有配置阈值则导量服
            conductorSuitVO = leadQuantityServer;
            log.info("导量服不存在阈值可直接选中,入参={},服务器ID={}", conductorSuitPO, leadQuantityServer.getServerId());
        } else if (serverRegisterVO.getRegisterNumber() < rearServerMiddleAutomaticOpen.getAngleThreshold()) {
            // 人数未达到阈值
            conductorSuitVO = leadQuantityServer;
            // Registrations are below the threshold, so the lead server can still take players.
            log.info("导量服阈值未达到可直接选中,入参={},服务器ID={}", conductorSuitPO, leadQuantityServer.getServerId());
        }

        // 阈值内可进去导量服(否则获取后面的排队服)
        if (conductorSuitVO != null && conductorSuitVO.getServerId() != null) {
            // Reached only when a threshold branch chose the lead server; otherwise the queue
            // decides.
            return conductorSuitVO;
        }

        //3.返回一个可进去且还未开服的服（可进去服->当前服是否要准备去开）
        conductorSuitVO = prepareOpenJudge(leadQuantityServer, conductorSuitPO);

        // prepareOpenJudge falls back to the lead server, so this result is never null.
        return conductorSuitVO;
    }

    /**
     * 准备开服的判定
     */
    public ConductorSuitVO prepareOpenJudge(ConductorSuitVO leadQuantityServer, ConductorSuitPO conductorSuitPO) {
        // Stays null unless a queued server is opened; the lead server is the fallback.
        ConductorSuitVO conductorSuitVO = null;

        //4.查询排队配置,没有可开的服则返回导量服
        Integer serverAutomaticOpenId = guidanceServerMapper.queryServerQueueId(leadQuantityServer.getServerId());
        // The queue is scanned in the order the mapper returns it, and the lead server is located
        // by serverId equality.
        List<ServerQueueVO> serverQueueVOList = guidanceServerMapper.queryServerQueue(serverAutomaticOpenId);

        //5.导量服之后第一个未开服、未隐藏且处于准备开服状态的服，直接开服并返回
        Boolean mark = false;
        // Trace: with queue [A=lead, B unopened hidden, C unopened PREPARATION], B is skipped and
        // C is opened. If B were already open, the scan stops and A is returned. If the lead
        // server is absent from the list, mark never turns on and nothing is opened.
        for (ServerQueueVO serverQueueVO : serverQueueVOList) {
            if (mark && serverQueueVO.getOpenServerTime() == null) {
                // 隐藏,跳过
                if (serverQueueVO.getServerStatus().equals(ServerStateEnums.HIDE.getValue())) {
                    continue;
                }
                // Unopened servers that are not in PREPARATION are skipped; they do not stop the
                // scan.
                if (serverQueueVO.getServerRunState() != ServerRunStateEnums.PREPARATION.getValue()) {
                    continue;
                }

                // The break means at most one server is opened per request.
                conductorSuitVO = prepareOpen(serverQueueVO.getServerId());
                break;
            } else if (mark && serverQueueVO.getOpenServerTime() != null) {
                // 导量服之后遇到已开服的服则退出循环
                break;
            } else if (serverQueueVO.getServerId().equals(leadQuantityServer.getServerId())) {
                // 确定导量服的下一个服开始
                mark = true;
            }
        }

        // Nothing was opened, or the opened server came back without an id, so the client is sent
        // to the lead server even though it is at its threshold.
        if (conductorSuitVO == null || StringUtils.isEmpty(conductorSuitVO.getServerId())) {
            conductorSuitVO = leadQuantityServer;
        }
        return conductorSuitVO;
    }

    /**
     * 准备开服
     */
    public ConductorSuitVO prepareOpen(String serverId) {
        // Order matters. The update sets openServerTime before serverDetails re-reads the row, so
        // conductorSuitHandle gets a non-null open time and the client sees the stored values.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();

        // 1.将排队服修改为开服。
        ServerUpdatePO serverUpdatePO = new ServerUpdatePO();
        serverUpdatePO.setServerId(serverId);
        // Marks the server open: open time now, suggest RECOMMEND, run state FLUENCY. This also
        // excludes it from later queue scans, which only open servers with no open time.
        serverUpdatePO.setOpenServerTime(new Date());
        serverUpdatePO.setServerSuggest(ServerSuggestEnums.RECOMMEND.getValue());
        serverUpdatePO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        serverUpdatePO.setUpdateBy("自动开服接口");
        serverUpdatePO.setUpdateTime(new Date());
        log.info("服务器开服,服务器ID={}", serverUpdatePO.getServerId());
        guidanceServerMapper.updateServer(serverUpdatePO);

        // 2.添加到开服日志
        addServerOpen(serverUpdatePO.getServerId());

        // 3.查询可进去服并返回
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails(serverId);

        // 查出数据进行导服返回处理
        conductorSuitVO = conductorSuitHandle(serverEntity);
        // One open-log row has been written for this opening, and the re-read row is what the
        // client receives.
        log.info("服务器开服后推给用户的数据,服务器ID={}", serverId);

        return conductorSuitVO;
    }

    /**
     * 添加到开服日志
     */
    public void addServerOpen(String serverId) {
        // Each call inserts one log row. Its timestamps come from separate new Date() calls, so
        // they can differ by a few milliseconds from the server row's openServerTime.
        ServerOpenLogPO serverOpenLogPO = new ServerOpenLogPO();
        serverOpenLogPO.setServerId(serverId);
        serverOpenLogPO.setOpenServerTime(new Date());
        serverOpenLogPO.setCreateTime(new Date());
        guidanceServerMapper.insertServerOpenLog(serverOpenLogPO);
    }

    /**
     * 处理VO
     */
    public ConductorSuitVO conductorSuitHandle(ServerEntityVO serverEntityVO) {
        // Same mapping as recommendedServer and recentlyLoggedInServer, but it expects a row whose
        // openServerTime is already set.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        // 查出数据进行导服返回处理
        long openTimeSec = serverEntityVO.getOpenServerTime().getTime();
        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntityVO.getServerId());
        conductorSuitVO.setName(serverEntityVO.getServerName());
        conductorSuitVO.setFlag(serverEntityVO.getServerMark());
        conductorSuitVO.setServerIp(serverEntityVO.getServerIp());
        conductorSuitVO.setServerPort(serverEntityVO.getServerPort());
        conductorSuitVO.setServerRunState(serverEntityVO.getServerRunState());

        // A non-empty gameIp overrides the IP and port together.
        if (!StringUtils.isEmpty(serverEntityVO.getGameIp())){
            conductorSuitVO.setServerIp(serverEntityVO.getGameIp());
            conductorSuitVO.setServerPort(serverEntityVO.getGamePort());
        }

        // Same fallback: stored run state, then real-time state, then FLUENCY.
        if(serverEntityVO.getServerRunState() == null && serverEntityVO.getServerRealTimeRunState() != null){
            conductorSuitVO.setServerRunState(serverEntityVO.getServerRealTimeRunState());
        }else if(serverEntityVO.getServerRunState() == null){
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        return conductorSuitVO;
    }

}
