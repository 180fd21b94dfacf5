/*
 * Picks the game server a mini-program user is sent to, and returns it with a signed JWT and
 * client switches. The two platform entry points, alipayConductorSuitService and
 * huaWeiConductorSuitService, first turn their own version data into a server-version value, copy
 * the request into a ConductorSuitQueryPO and call conductorSuitServiceNew. That method verifies
 * the login through an MD5 sign plus a remote login-status call (or accepts a test uid),
 * normalises the version, then lets recommendedServerNew split users by footprint count. Returning
 * players get their last server or the recommended one. New players get the recommended server
 * unless its registration threshold is reached, in which case the next prepared server in its
 * queue is opened by updating its row and writing an open log.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.fastjson.JSON;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.api.ServerLoginStatusApi;
import com.ruoyi.game.api.ServerLoginStatusXuYangApi;
import com.ruoyi.game.domain.RearServerMiddleAutomaticOpen;
import com.ruoyi.game.domain.po.AlipayConductorSuitQueryPO;
import com.ruoyi.game.domain.po.ConductorSuitPO;
import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.po.HuaweiConductorSuitQueryPO;
import com.ruoyi.game.domain.po.LoginStatusApiPO;
import com.ruoyi.game.domain.po.ServerOpenLogPO;
import com.ruoyi.game.domain.po.ServerUpdatePO;
import com.ruoyi.game.domain.vo.AlipayServerGuideVO;
import com.ruoyi.game.domain.vo.ClientSwitchVO;
import com.ruoyi.game.domain.vo.ConductorSuitVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerGuideVO;
import com.ruoyi.game.domain.vo.ServerLoginStatusDataVO;
import com.ruoyi.game.domain.vo.ServerLoginStatusVO;
import com.ruoyi.game.domain.vo.ServerLoginStatusXuYangVO;
import com.ruoyi.game.domain.vo.ServerQueueVO;
import com.ruoyi.game.domain.vo.ServerRegisterVO;
import com.ruoyi.game.enums.ClientSwitchEnums;
import com.ruoyi.game.enums.ClientSwitchTypeEnums;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.enums.ServerStateEnums;
import com.ruoyi.game.enums.ServerSuccessEnums;
import com.ruoyi.game.enums.ServerSuggestEnums;
import com.ruoyi.game.enums.ServerVersionEnums;
import com.ruoyi.game.enums.UserSuperEnums;
import com.ruoyi.game.mapper.GuidanceServerMapper;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.service.IConductorSuitService;
import com.ruoyi.game.utils.IPUtils;
import com.ruoyi.game.utils.JWTTokenUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;

/**
 * 服务器导量Service业务层处理
 *
 */
@Service
public class ConductorSuitServiceImpl implements IConductorSuitService {



    /**
     * Signing key passed to JWTTokenUtils.createJwtToken when the response token is built.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;


    /**
     * Token lifetime in seconds; conductorSuitServiceNew multiplies it by 1000 and adds it to the
     * current epoch milliseconds, so 7200 puts the expiry 7,200,000 ms ahead.
     */
    @Value("${jwt.jwtTokenValidTimeSec}")
    private long jwtTokenValidTimeSec;

    /** testUid stands in for the login check only where this is on (test environments) */
    @Value("${login.testUidEnabled:false}")
    private boolean testUidEnabled;



    /**
     * Key that queryServerLoginStatus places after gid and time in the text it hashes for the
     * login-status API sign.
     */
    @Value("${secretKKey.logOnPstKey}")
    private String serverLogOnPstKey;


    /**
     * Put into the sign map under the key privateKey, so it takes part in the MD5 that
     * conductorSuitServiceSign compares with the caller's sign; it comes from configuration, never
     * from the request.
     */
    @Value("${secretKKey.privateKey}")
    private String serverLogOnPrivateKey;


    @Autowired
    private ServerLoginStatusApi serverLoginStatusApi;


    /**
     * Remote login check used by conductorSuitServiceSign; its accountid becomes the user's uid.
     */
    @Autowired
    private ServerLoginStatusXuYangApi serverLoginStatusXuYangApi;


    /**
     * Source of every server, queue, switch and version lookup, and of the writes made when a
     * server is auto-opened.
     */
    @Autowired
    private GuidanceServerMapper guidanceServerMapper;


    @Autowired
    private UserCorrelationMapper userCorrelationMapper;




    private static final Logger log = LoggerFactory.getLogger(ConductorSuitServiceImpl.class);



    /**
     * Runs in one transaction that rolls back on any exception. This matters because the
     * new-player path may update a server row and insert an open log before later steps (whitelist
     * query, client switches, token creation) can still throw.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ServerGuideVO conductorSuitServiceNew(ConductorSuitQueryPO conductorSuitQueryPO,HttpServletRequest request) {
        log.info("星海小程序请求导量服查询,入参={}",conductorSuitQueryPO);
        ServerGuideVO serverGuideVO = new ServerGuideVO();
        /*******************用户登录态查询开始*********************/
        String ipAddress = IPUtils.getIpAddr(request);


        // Written into the token claims so that later code can tell a test-uid login from a
        // verified one.
        Boolean testMark = false;//用于区分测试环境
        // The test uid is used only when the property is on and the request carries a non-empty
        // testUid. Otherwise the sign and remote login check run and throw ServiceException on
        // failure, which ends the request; in the test branch appChannel is left unset.
        if(testUidEnabled && !StringUtils.isEmpty(conductorSuitQueryPO.getTestUid())){
            conductorSuitQueryPO.setUid(conductorSuitQueryPO.getTestUid());
            serverGuideVO.setUid(conductorSuitQueryPO.getTestUid());
            testMark = true;
        }else{
            Map<String,String> tableMap = conductorSuitServiceSign(conductorSuitQueryPO);
            // The uid from the login service overwrites whatever uid the client sent, so every
            // later lookup and the token use the verified account.
            conductorSuitQueryPO.setUid(tableMap.get("uid"));
            serverGuideVO.setUid(tableMap.get("uid"));

            /***************此处加用户的appChannel给前端******************/
            serverGuideVO.setAppChannel(tableMap.get("appChannel"));
        }






        // An empty version becomes RELEASE, and a value equal to either the enum value or the
        // description of DEVELOP, TRIAL or RELEASE is replaced by that enum's value. Any other
        // string is kept as sent and must still parse as an integer at the end of this method.
        if(StringUtils.isEmpty(conductorSuitQueryPO.getServerVersion())){
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        }
        else if(conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getValue()) || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getDesc())){
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.DEVELOP.getValue());
        }else if(conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getValue()) || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getDesc())){
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.TRIAL.getValue());
        }else if(conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue()) || conductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getDesc())){
            conductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        }
        // Builds the key used by all the mapper queries below: pid, gid and uid as strings, plus
        // the normalised version.
        ConductorSuitPO conductorSuitPO = new ConductorSuitPO();
        conductorSuitPO.setPid(conductorSuitQueryPO.getPid());
        conductorSuitPO.setGid(String.valueOf(conductorSuitQueryPO.getGid()));
        conductorSuitPO.setUid(String.valueOf(conductorSuitQueryPO.getUid()));
        conductorSuitPO.setServerVersion(conductorSuitQueryPO.getServerVersion());
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();


        //根据是否存在足迹区分新老用户选择服务器
        conductorSuitVO = recommendedServerNew(conductorSuitPO,ipAddress);

        // True when the user had no footprint and the new-player path chose the server.
        serverGuideVO.setUserNewMark(conductorSuitVO.getUserNewMark());

        serverGuideVO.setServer(conductorSuitVO);

        // Current server time in epoch milliseconds, for the client.
        serverGuideVO.setServerTimeMillis(new Date().getTime());


        /*************************设置Token*******************************************/
        Map<String, Object> loginMap = new HashMap<>();
        // Claims carried by the token; serverVersion here is the normalised value, not the raw
        // request value.
        loginMap.put("uid",conductorSuitQueryPO.getUid());
        loginMap.put("pid",conductorSuitQueryPO.getPid());
        loginMap.put("gid",conductorSuitQueryPO.getGid());
        loginMap.put("serverVersion",conductorSuitQueryPO.getServerVersion());
        // Starts at NO and is raised to YES below only for whitelisted uids; the claim and the
        // response field are always set together.
        loginMap.put("userSuperMark",UserSuperEnums.NO.getValue());
        loginMap.put("testMark",testMark);
        serverGuideVO.setUserSuperMark(UserSuperEnums.NO.getValue());
        //1.查看appid是否存在我那边的用户白名单
        List<String> userWhiteList = userCorrelationMapper.userWhiteList();
        if(userWhiteList.contains(conductorSuitQueryPO.getUid())){
            loginMap.put("userSuperMark",UserSuperEnums.YES.getValue());
            serverGuideVO.setUserSuperMark(UserSuperEnums.YES.getValue());
        }

        // Switches depend on the normalised version, which picks the hot-update row whose type
        // matches DEVELOP, TRIAL or RELEASE.
        ClientSwitchVO clientSwitchVO = clientSwitchHandle(conductorSuitQueryPO.getServerVersion());

        serverGuideVO.setForbidErrorUp(clientSwitchVO.getForbidErrorUp());
        serverGuideVO.setExtFlag(clientSwitchVO.getExtFlag());
        serverGuideVO.setIsHot(clientSwitchVO.getIsHot());
        serverGuideVO.setFileVersionName(clientSwitchVO.getVersionName());

        // Despite its name this is the expiry instant: now plus the configured lifetime in
        // milliseconds.
        long currentTime = System.currentTimeMillis() + jwtTokenValidTimeSec * 1000;
        String token = JWTTokenUtils.createJwtToken(currentTime, jwtTokenKey, loginMap);
        serverGuideVO.setToken(token);

        // Needs the version to be numeric text; both platform wrappers overwrite this field again
        // with the version they chose.
        serverGuideVO.setServerVersion(Integer.valueOf(conductorSuitQueryPO.getServerVersion()));
        return serverGuideVO;
    }




    /**
     * 登录态校验
     * @param conductorSuitQueryPO
     * @return
     */
    public Map<String,String> conductorSuitServiceSign(ConductorSuitQueryPO conductorSuitQueryPO){
        // Builds the expected sign from six values and compares it with the caller's sign. It then
        // asks the remote login service for the account id and app channel. A mismatch, a call
        // failure or a non-success code each throw ServiceException.
        Map<String,String> tableMap = new HashMap<>();
        /*******************用户登录态查询开始*********************/
        String signAfferent = conductorSuitQueryPO.getSign();//外界传递的sign
        //获取接口传递的参数
        Map<String, Object> checkMap = new HashMap<>();
        checkMap.put("accountName", conductorSuitQueryPO.getAccountName());
        checkMap.put("privateKey", serverLogOnPrivateKey);
        checkMap.put("sdkVersionCode", conductorSuitQueryPO.getSdkVersionCode());
        checkMap.put("token", conductorSuitQueryPO.getToken());
        checkMap.put("uid", conductorSuitQueryPO.getUid());
        checkMap.put("xygid", conductorSuitQueryPO.getXygid());
        String secretSort = "";
        List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(checkMap.entrySet());
        //排序方法
        infoIds.sort((o1, o2) -> (o1.getKey()).compareToIgnoreCase(o2.getKey()));
        StringBuilder sb = new StringBuilder();
        // A null value is appended by StringBuilder as the text null, so a missing field still
        // takes a place in the signed text.
        for (Map.Entry<String, Object> stringObjectEntry : infoIds)
            sb.append(stringObjectEntry.getValue()).append("&");

        // Drops the trailing ampersand; the map always holds six entries, so the builder is never
        // empty here.
        secretSort = sb.substring(0, sb.length() - 1);//拿到连接后的入参
        // Spring's md5DigestAsHex gives lowercase hex and equals is case-sensitive, so an
        // uppercase sign from the caller does not match.
        String md5Key = DigestUtils.md5DigestAsHex(secretSort.getBytes(StandardCharsets.UTF_8));//用户传递的sign与现在的sign真实的作比较
        if (!md5Key.equals(signAfferent)) {
            throw new ServiceException("(云帆)用户登录信息sign错误,请重新登录!");
        }

        ServerLoginStatusXuYangVO serverLoginStatusXuYangVO = new ServerLoginStatusXuYangVO();

        try{
            log.info("(云帆)请求登录态接口,入参 uid={}",conductorSuitQueryPO.getUid());
            // Sends the action check with the client's token and uid; any exception from the call,
            // including transport errors, becomes one ServiceException.
            serverLoginStatusXuYangVO = serverLoginStatusXuYangApi.obtainLoginStatus("check",conductorSuitQueryPO.getToken(),conductorSuitQueryPO.getUid());
            log.info("(云帆)请求登录态接口,出参={}",serverLoginStatusXuYangVO);

        }catch (Exception e){
            log.error("(云帆)用戶登录态Pst验证接口调用失败: e错误={}", e);
            log.error("(云帆)用戶登录态Pst验证接口调用失败: 入参 uid={}", conductorSuitQueryPO.getUid());
            throw new ServiceException("(云帆)用戶登录态Pst验证接口调用失败");
        }
        // The code arrives as text and is parsed with Integer.valueOf before it is compared with
        // the success value; a non-success code throws with the remote message.
        if(Integer.valueOf(serverLoginStatusXuYangVO.getCode()) != ServerSuccessEnums.SUCCESS.getValue()){
            log.error("(云帆)用戶登录态Pst验证接口失败: ,入参 uid={}", conductorSuitQueryPO.getUid());
            throw new ServiceException("(云帆)用戶登录态Pst验证接口: " + serverLoginStatusXuYangVO.getMsg());
        }
        // From here on the remote accountid is the user's uid.
        tableMap.put("uid",serverLoginStatusXuYangVO.getAccountid());

        /***************此处加用户的appChannel给前端******************/
        tableMap.put("appChannel",serverLoginStatusXuYangVO.getApp_channel());
        return tableMap;
    }











    /**
     * Turns the request's version and client version into a server version, delegates to
     * conductorSuitServiceNew, then copies the result into the platform VO and adds a review flag.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public AlipayServerGuideVO alipayConductorSuitService(AlipayConductorSuitQueryPO alipayConductorSuitQueryPO,HttpServletRequest request) {
        AlipayServerGuideVO alipayServerGuideVO = new AlipayServerGuideVO();
        //根据服务器版本查询数据处理
        if(StringUtils.isEmpty(alipayConductorSuitQueryPO.getServerVersion())){
            alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        }
        else if(alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getValue()) || alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.DEVELOP.getDesc())){
            alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.DEVELOP.getValue());
        }else if(alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getValue()) || alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.TRIAL.getDesc())){
            alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.TRIAL.getValue());
        }else if(alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue()) || alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getDesc())){
            alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
        }
        //查询支付宝小程序审核状态
        String alipayVersion = guidanceServerMapper.queryAlipayVersion();

        // Only RELEASE requests are remapped. When both the stored and the request versions are
        // non-empty and equal, the request goes to DEVELOP; otherwise it stays RELEASE. Example:
        // stored 1.2.0 and client 1.2.0 give DEVELOP, client 1.1.9 gives RELEASE. DEVELOP and
        // TRIAL requests keep their version.
        if(alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue())){
            if(!StringUtils.isEmpty(alipayVersion) && !StringUtils.isEmpty(alipayConductorSuitQueryPO.getAlipayVersion())){
                if(!alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue()) || !alipayConductorSuitQueryPO.getAlipayVersion().equals(alipayVersion)){
                    alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
                }else {
                    alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.DEVELOP.getValue());
                }
            }else{
                alipayConductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
            }
        }

        ConductorSuitQueryPO conductorSuitQueryPO = new ConductorSuitQueryPO();
        // Copies properties with matching names and types into the general query. The version set
        // above is already a canonical value, so normalising it again leaves it unchanged.
        BeanUtils.copyProperties(alipayConductorSuitQueryPO,conductorSuitQueryPO);
        ServerGuideVO serverGuideVO = new ServerGuideVO();
        serverGuideVO = conductorSuitServiceNew(conductorSuitQueryPO,request);
        // Copies the general result's same-named properties onto the platform VO; the review flag
        // and version are set after this copy so they are not overwritten.
        BeanUtils.copyProperties(serverGuideVO,alipayServerGuideVO);
        // reviewVersion ends true for any final version other than RELEASE.
        alipayServerGuideVO.setReviewVersion(true);
        if(alipayConductorSuitQueryPO.getServerVersion().equals(ServerVersionEnums.RELEASE.getValue())){
            alipayServerGuideVO.setReviewVersion(false);
        }
        alipayServerGuideVO.setServerVersion(Integer.valueOf(alipayConductorSuitQueryPO.getServerVersion()));
        return alipayServerGuideVO;
    }

    /**
     * Chooses the version by comparing the client's huaweiVersion with the stored one: equal goes
     * to DEVELOP, a newer client to TRIAL, an older client to RELEASE, and a missing value on
     * either side to TRIAL. Example: stored 105 with client 106 gives TRIAL, with client 104 gives
     * RELEASE.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public ServerGuideVO huaWeiConductorSuitService(HuaweiConductorSuitQueryPO huaweiConductorSuitQueryPO,HttpServletRequest request) {
        //开始走小程序导量服流程
        ServerGuideVO serverGuideVO = new ServerGuideVO();
        Long huaweiVersion = guidanceServerMapper.queryHuaweiVersion();
        if(huaweiVersion == null || huaweiConductorSuitQueryPO.getHuaweiVersion() == null){
            huaweiConductorSuitQueryPO.setServerVersion(ServerVersionEnums.TRIAL.getValue());
        }else {
            // Long.equals compares the values; the < and > tests below unbox both sides.
            if(huaweiVersion.equals(huaweiConductorSuitQueryPO.getHuaweiVersion())){
                huaweiConductorSuitQueryPO.setServerVersion(ServerVersionEnums.DEVELOP.getValue());
            }else if(huaweiVersion < huaweiConductorSuitQueryPO.getHuaweiVersion()){
                huaweiConductorSuitQueryPO.setServerVersion(ServerVersionEnums.TRIAL.getValue());
            }else if(huaweiVersion > huaweiConductorSuitQueryPO.getHuaweiVersion()){
                huaweiConductorSuitQueryPO.setServerVersion(ServerVersionEnums.RELEASE.getValue());
            }
        }

        ConductorSuitQueryPO conductorSuitQueryPO = new ConductorSuitQueryPO();
        BeanUtils.copyProperties(huaweiConductorSuitQueryPO,conductorSuitQueryPO);
        serverGuideVO = conductorSuitServiceNew(conductorSuitQueryPO,request);
        // Replaces the version in the shared result with the one chosen here; both are the same
        // canonical value.
        serverGuideVO.setServerVersion(Integer.valueOf(huaweiConductorSuitQueryPO.getServerVersion()));
        return serverGuideVO;
    }


    /**
     * 根据服务器版本处理客户端开关
     *
     * @return
     */
    public ClientSwitchVO clientSwitchHandle(String serverVersion) {
        // Every flag starts false with no version name, so a missing switch row leaves these
        // defaults.
        ClientSwitchVO clientSwitchVO = new ClientSwitchVO();

        clientSwitchVO.setForbidErrorUp(false);
        clientSwitchVO.setExtFlag(false);
        clientSwitchVO.setIsHot(false);
        clientSwitchVO.setVersionName(null);

        //查询客户端开关所有信息
        List<ClientSwitchVO> rearClientSwitchList = guidanceServerMapper.queryClientSwitch();
        // Rows are applied in query order, so when two rows share a type the later one wins.
        // Error-upload and ext-flag rows apply to every version; only the hot-update row for the
        // given version sets isHot and versionName.
        for (ClientSwitchVO rearClientSwitchFor : rearClientSwitchList) {
            if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.ERROR_UPLOAD.getValue())) {
                clientSwitchVO.setForbidErrorUp(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            } else if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.EXT_FLAG.getValue())) {
                clientSwitchVO.setExtFlag(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            } else if (serverVersion.equals(ServerVersionEnums.DEVELOP.getValue()) && rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.IS_HOT_DEVELOP.getValue())) {
                clientSwitchVO.setIsHot(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
                clientSwitchVO.setVersionName(rearClientSwitchFor.getVersionName());
            } else if (serverVersion.equals(ServerVersionEnums.TRIAL.getValue()) && rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.IS_HOT_EXPERIENCE.getValue())) {
                clientSwitchVO.setIsHot(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
                clientSwitchVO.setVersionName(rearClientSwitchFor.getVersionName());
            } else if (serverVersion.equals(ServerVersionEnums.RELEASE.getValue()) && rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.IS_HOT_FORMAL.getValue())) {
                clientSwitchVO.setIsHot(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
                clientSwitchVO.setVersionName(rearClientSwitchFor.getVersionName());
            }
        }
        return clientSwitchVO;
    }


    /**
     * 判断用户Pst是否是登陆状态
     *
     * @param conductorSuitQueryPO
     * @return
     */
    public String queryServerLoginStatus(ConductorSuitQueryPO conductorSuitQueryPO) {
        // Copies the query's same-named fields into the API request, then adds an MD5 sign built
        // from gid, time and the configured key, in that order.
        LoginStatusApiPO loginStatusApiPO = new LoginStatusApiPO();
        BeanUtils.copyProperties(conductorSuitQueryPO, loginStatusApiPO);

        String montage = conductorSuitQueryPO.getGid() + conductorSuitQueryPO.getTime() + serverLogOnPstKey;
        // Lowercase MD5 hex of that text, sent as the request's sign.
        String sign = DigestUtils.md5DigestAsHex(montage.getBytes(StandardCharsets.UTF_8));
        loginStatusApiPO.setSign(sign);
        ServerLoginStatusVO serverLoginStatusVO = new ServerLoginStatusVO();

        try{
            log.info("请求登录态接口,入参={}",loginStatusApiPO);
            serverLoginStatusVO = serverLoginStatusApi.obtainLoginStatus(loginStatusApiPO);
            log.info("请求登录态接口,出参={}",serverLoginStatusVO);
        }catch (Exception e){
            log.error("用戶登录态Pst验证接口调用失败: e错误={}", e);
            log.error("用戶登录态Pst验证接口调用失败: 接口入参={}", loginStatusApiPO);
            throw new ServiceException("用戶登录态Pst验证接口调用失败");
        }
        // A non-success state throws with the remote message; otherwise the uid is read from the
        // data part.
        if (!serverLoginStatusVO.getState().equals(ServerSuccessEnums.SUCCESS.getValue())) {
            log.error("用戶登录态Pst验证接口失败: 接口入参={}", loginStatusApiPO);
            throw new ServiceException("用戶登录态Pst验证接口: " + serverLoginStatusVO.getMsg());
        }
        // data is serialised and parsed again with fastjson, so whatever type it arrives as is
        // mapped by field name onto ServerLoginStatusDataVO.
        ServerLoginStatusDataVO serverLoginStatusDataVO = JSON.parseObject(JSON.toJSONString(serverLoginStatusVO.getData()), ServerLoginStatusDataVO.class);

        return serverLoginStatusDataVO.getUid();
    }

    /**
     * 最近登陆成功
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recentlyLoggedInServer(ConductorSuitPO conductorSuitPO) {
        // Returns null, not an empty VO, when there is no last server id or no detail row;
        // oldUsersHandle treats that as the cue to fall back to the recommended server.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();


        //查询用户最近登录的服务器信息
        String serverId = guidanceServerMapper.recentlyLoggedInServerId(conductorSuitPO);

        if (StringUtils.isEmpty(serverId)) {
            return null;
        }

        //查询用户登陆服务器详情
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails(serverId);
        if (serverEntity == null) {
            log.error("此用户存在足迹但是无法查询出服务器详情,入参={}", conductorSuitPO);
            return null;
        }
        // openTimeSec holds epoch milliseconds from Date.getTime, not seconds.
        if (serverEntity.getOpenServerTime() != null) {
            long openTimeSec = serverEntity.getOpenServerTime().getTime();
            conductorSuitVO.setOpenTimeSec(openTimeSec);
        }
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());

        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());
        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());
        // A non-empty game IP replaces both the IP and the port, so the port always comes from the
        // same source as the IP.
        if (!StringUtils.isEmpty(serverEntity.getGameIp())) {
            conductorSuitVO.setServerIp(serverEntity.getGameIp());
            conductorSuitVO.setServerPort(serverEntity.getGamePort());
        }

        // Run state falls back from the configured state to the real-time state, then to FLUENCY.
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null) {
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        } else if (serverEntity.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        return conductorSuitVO;
    }

    /**
     * 推荐服开服判断
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recommendedServer(ConductorSuitPO conductorSuitPO) {
        // Tries three queries in order (recommended, latest expected, maintenance) and takes the
        // first row with a non-empty serverId. If none matches it returns an empty VO, not null.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();

        //多种逻辑处理挑选出开服的服务器
        ServerEntityVO leadQuantityServer = new ServerEntityVO();
        ServerEntityVO serverEntity = guidanceServerMapper.recommendedService(conductorSuitPO.getPid(), conductorSuitPO.getGid(), conductorSuitPO.getServerVersion());
        if (serverEntity != null && !StringUtils.isEmpty(serverEntity.getServerId())) {
            leadQuantityServer = serverEntity;
        } else {
            serverEntity = guidanceServerMapper.upToDateExpectationService(conductorSuitPO.getPid(), conductorSuitPO.getGid(), conductorSuitPO.getServerVersion());
            if (serverEntity != null && !StringUtils.isEmpty(serverEntity.getServerId())) {
                leadQuantityServer = serverEntity;
            } else {
                serverEntity = guidanceServerMapper.maintenanceService(conductorSuitPO.getPid(), conductorSuitPO.getGid(), conductorSuitPO.getServerVersion());
                if (serverEntity != null && !StringUtils.isEmpty(serverEntity.getServerId())) {
                    leadQuantityServer = serverEntity;
                }
            }
        }
        // leadQuantityServer starts as an empty ServerEntityVO, so a null id means no query gave a
        // usable row.
        if (leadQuantityServer == null || leadQuantityServer.getId() == null) {
            return conductorSuitVO;
        }


        // Same mapping rules as recentlyLoggedInServer: millisecond open time, game address
        // override, run-state fallback.
        if (leadQuantityServer.getOpenServerTime() != null) {
            long openTimeSec = leadQuantityServer.getOpenServerTime().getTime();
            conductorSuitVO.setOpenTimeSec(openTimeSec);
        }
        conductorSuitVO.setServerId(leadQuantityServer.getServerId());
        conductorSuitVO.setName(leadQuantityServer.getServerName());
        conductorSuitVO.setFlag(leadQuantityServer.getServerMark());

        conductorSuitVO.setServerIp(leadQuantityServer.getServerIp());
        conductorSuitVO.setServerPort(leadQuantityServer.getServerPort());
        conductorSuitVO.setServerRunState(leadQuantityServer.getServerRunState());
        if (!StringUtils.isEmpty(leadQuantityServer.getGameIp())) {
            conductorSuitVO.setServerIp(leadQuantityServer.getGameIp());
            conductorSuitVO.setServerPort(leadQuantityServer.getGamePort());
        }

        if (leadQuantityServer.getServerRunState() == null && leadQuantityServer.getServerRealTimeRunState() != null) {
            conductorSuitVO.setServerRunState(leadQuantityServer.getServerRealTimeRunState());
        } else if (leadQuantityServer.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }

        return conductorSuitVO;
    }


    /**
     * 对象转换为map
     *
     * @param object
     * @return
     */
    public static Map<String, Object> objectToMap(Object object) {
        // Reads only the fields declared on the object's own class, not inherited ones, and forces
        // access to private fields; a field that still cannot be read is left out after its stack
        // trace is printed.
        Map<String, Object> dataMap = new HashMap<>();

        Class<?> clazz = object.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            try {
                // 确保可以访问私有字段
                field.setAccessible(true);

                // 添加字段名和字段值到数据中
                dataMap.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                // 处理异常
                e.printStackTrace();
            }
        }

        return dataMap;
    }


    /**
     * 新的处理接口
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO recommendedServerNew(ConductorSuitPO conductorSuitPO,String ipAddress) {
        // A footprint count that is null or zero marks a new player; any other value, negative
        // ones included, takes the returning-player path.
        log.info("用户请求导量服,uid={},版本={},ip地址={}",conductorSuitPO.getUid(),conductorSuitPO.getServerVersion(),ipAddress);
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        /************判断是否存在足迹*********************/
        Integer userFootprintDigit = guidanceServerMapper.queryGameUserFootprintDigit(conductorSuitPO.getUid());
        if (userFootprintDigit != null && userFootprintDigit != 0) {
            conductorSuitVO = oldUsersHandle(conductorSuitPO);
            conductorSuitVO.setUserNewMark(false);
        } else {
            conductorSuitVO = newUserHandle(conductorSuitPO);
            conductorSuitVO.setUserNewMark(true);
        }
        return conductorSuitVO;
    }

    /**
     * 老玩家逻辑
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO oldUsersHandle(ConductorSuitPO conductorSuitPO) {
        // The last server is used only if it has a non-empty serverId; otherwise the recommended
        // server is chosen, which may be an empty VO when nothing matches. Returning players get
        // no threshold or auto-open check.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        /******************查询最近登录的服务器*************************/
        conductorSuitVO = recentlyLoggedInServer(conductorSuitPO);
        /************没有最近登录的服务器则走推荐服*********************/
        if (conductorSuitVO == null || StringUtils.isEmpty(conductorSuitVO.getServerId())) {
            conductorSuitVO = recommendedServer(conductorSuitPO);
        }
        return conductorSuitVO;
    }

    /**
     * 新玩家逻辑
     *
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO newUserHandle(ConductorSuitPO conductorSuitPO) {
        // New players must get a recommended server; an empty result throws ServiceException with
        // gid, pid and version in the message.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        /**************推荐逻辑*********************/
        ConductorSuitVO leadQuantityServer = recommendedServer(conductorSuitPO);
        if (leadQuantityServer == null || StringUtils.isEmpty(leadQuantityServer.getServerId())) {
            log.error("pidGid对应的导量服不存在,入参={}", conductorSuitPO);
            throw new ServiceException("对应的导量服不存在,请联系管理员 \n" + conductorSuitPO.getGid() + "_" + conductorSuitPO.getPid() + "-" + conductorSuitPO.getServerVersion());
        }
        //查询推荐服的注册个数
        ServerRegisterVO serverRegisterVO = guidanceServerMapper.serverIdEnrollment(leadQuantityServer.getServerId());
        //查询推荐服的阈值
        RearServerMiddleAutomaticOpen rearServerMiddleAutomaticOpen = guidanceServerMapper.queryServerIdThreshold(leadQuantityServer.getServerId());
        if (rearServerMiddleAutomaticOpen == null || rearServerMiddleAutomaticOpen.getAngleThreshold() == null) {
            conductorSuitVO = leadQuantityServer;
            log.info("导量服不存在阈值可直接选中,入参={},服务器ID={}", conductorSuitPO, leadQuantityServer.getServerId());
        } else {
            // Below the threshold the server is taken; at or above it conductorSuitVO stays the
            // empty VO. Example: with threshold 500, 499 registrations picks it and 500 moves on
            // to prepareOpenJudge.
            if (serverRegisterVO.getRegisterNumber() < rearServerMiddleAutomaticOpen.getAngleThreshold()) {
                conductorSuitVO = leadQuantityServer;
                log.info("导量服阈值未达到可直接选中,入参={},服务器ID={}", conductorSuitPO, leadQuantityServer.getServerId());
            }
        }
        //查询准备开服
        if (conductorSuitVO != null && conductorSuitVO.getServerId() != null) {
            return conductorSuitVO;
        } else {
            conductorSuitVO = prepareOpenJudge(leadQuantityServer, conductorSuitPO);
        }
        return conductorSuitVO;
    }

    /**
     * 新玩家准备开服判断
     *
     * @param leadQuantityServer
     * @param conductorSuitPO
     * @return
     */
    public ConductorSuitVO prepareOpenJudge(ConductorSuitVO leadQuantityServer, ConductorSuitPO conductorSuitPO) {
        //用于确定自动开服的服务器
        ConductorSuitVO conductorSuitVO = null;

        // Finds the queue the recommended server belongs to and lists its servers; the order of
        // that list decides which server counts as next.
        Integer serverAutomaticOpenId = guidanceServerMapper.queryServerQueueId(leadQuantityServer.getServerId());
        List<ServerQueueVO> serverQueueVOList = guidanceServerMapper.queryServerQueue(serverAutomaticOpenId);

        // Turns true once the loop has passed the recommended server, so only servers after it are
        // looked at.
        Boolean mark = false;
        for (ServerQueueVO serverQueueVO : serverQueueVOList) {
            // After the recommended server, the first unopened server that is not hidden and is in
            // PREPARATION is opened, and the loop stops. Unopened hidden or non-preparation
            // servers are skipped, and a server that already has an open time ends the search.
            // Example: queue A(open), B(recommended), C(unopened, hidden), D(unopened,
            // PREPARATION) opens D.
            if (mark && serverQueueVO.getOpenServerTime() == null) {
                if (serverQueueVO.getServerStatus().equals(ServerStateEnums.HIDE.getValue()) || serverQueueVO.getServerRunState() != ServerRunStateEnums.PREPARATION.getValue()) {
                } else {
                    conductorSuitVO = prepareOpen(serverQueueVO.getServerId());
                    break;
                }
            } else if (mark && serverQueueVO.getOpenServerTime() != null) {
                break;
            }
            // Set after the checks above, so the recommended server itself is never opened here.
            if (serverQueueVO.getServerId().equals(leadQuantityServer.getServerId())) {
                mark = true;
            }
        }
        // If nothing was opened, the user falls back to the recommended server even though its
        // threshold was reached.
        if (conductorSuitVO == null || StringUtils.isEmpty(conductorSuitVO.getServerId())) {
            conductorSuitVO = leadQuantityServer;
        }
        return conductorSuitVO;
    }

    /**
     * 准备开服处理
     *
     * @param serverId
     * @return
     */
    public ConductorSuitVO prepareOpen(String serverId) {
        // Marks the server as opened now, recommended and FLUENCY, writes an open log, then
        // reloads the row so the reply shows the stored state. These writes run inside the
        // caller's transaction and roll back if a later step throws.
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        ServerUpdatePO serverUpdatePO = new ServerUpdatePO();
        serverUpdatePO.setServerId(serverId);
        serverUpdatePO.setOpenServerTime(new Date());
        serverUpdatePO.setServerSuggest(ServerSuggestEnums.RECOMMEND.getValue());
        serverUpdatePO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        serverUpdatePO.setUpdateBy("自动开服接口");
        serverUpdatePO.setUpdateTime(new Date());
        log.info("服务器开服,服务器ID={}", serverUpdatePO.getServerId());
        guidanceServerMapper.updateServer(serverUpdatePO);

        //添加开服记录表
        addServerOpen(serverUpdatePO.getServerId());

        //查询这个服务器详情返回给用户
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails(serverId);
        conductorSuitVO = conductorSuitHandle(serverEntity);

        log.info("服务器开服后推给用户的数据,服务器ID={}", serverId);
        return conductorSuitVO;
    }

    /**
     * 添加开服记录表
     *
     * @param serverId
     */
    public void addServerOpen(String serverId) {
        // Open time and create time come from separate Date objects, so they can differ slightly
        // from each other and from the update made in prepareOpen.
        ServerOpenLogPO serverOpenLogPO = new ServerOpenLogPO();
        serverOpenLogPO.setServerId(serverId);
        serverOpenLogPO.setOpenServerTime(new Date());
        serverOpenLogPO.setCreateTime(new Date());
        guidanceServerMapper.insertServerOpenLog(serverOpenLogPO);
    }

    /**
     * Maps a server row to the reply VO with the same rules as recentlyLoggedInServer and
     * recommendedServer: millisecond open time, game IP and port replacing server IP and port when
     * a game IP is set, and run state falling back to the real-time state, then to FLUENCY.
     */
    public ConductorSuitVO conductorSuitHandle(ServerEntityVO serverEntityVO) {
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        if (serverEntityVO.getOpenServerTime() != null) {
            long openTimeSec = serverEntityVO.getOpenServerTime().getTime();
            conductorSuitVO.setOpenTimeSec(openTimeSec);
        }
        conductorSuitVO.setServerId(serverEntityVO.getServerId());
        conductorSuitVO.setName(serverEntityVO.getServerName());
        conductorSuitVO.setFlag(serverEntityVO.getServerMark());
        conductorSuitVO.setServerIp(serverEntityVO.getServerIp());
        conductorSuitVO.setServerPort(serverEntityVO.getServerPort());
        conductorSuitVO.setServerRunState(serverEntityVO.getServerRunState());
        if (!StringUtils.isEmpty(serverEntityVO.getGameIp())) {
            conductorSuitVO.setServerIp(serverEntityVO.getGameIp());
            conductorSuitVO.setServerPort(serverEntityVO.getGamePort());
        }
        if (serverEntityVO.getServerRunState() == null && serverEntityVO.getServerRealTimeRunState() != null) {
            conductorSuitVO.setServerRunState(serverEntityVO.getServerRealTimeRunState());
        } else if (serverEntityVO.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        return conductorSuitVO;
    }
}
