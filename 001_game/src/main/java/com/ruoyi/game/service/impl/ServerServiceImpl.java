/*
 * Serves the game client's server-selection flow: it lists the servers an account may see, decides
 * whether that account may enter a chosen server and signs the login data for it, and returns
 * notices and version numbers. When a token is given, it is verified with jwtTokenKey to get pid,
 * gid, uid and flags, and the list and login paths then pass the result through
 * requireUserSuperMark before any query. Server rows from ServerContentMapper are normalized the
 * same way in three places. A non-empty game address replaces the server address, and a missing
 * run state falls back to the real-time state and then to FLUENCY. Login refusals are raised as
 * ServiceException with a message for the player, and the service keeps no state between calls
 * beyond its injected keys and mappers.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.GameNoticeMiddle;
import com.ruoyi.game.domain.GameUserBan;
import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.po.ServerVersionPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.domain.vo.RolesDetails;
import com.ruoyi.game.domain.vo.ServerDetailsVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerListVO;
import com.ruoyi.game.domain.vo.ServerLoginVO;
import com.ruoyi.game.domain.vo.ServerRoleVO;
import com.ruoyi.game.enums.BaseStateEnums;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.enums.ServerTestMarkEnums;
import com.ruoyi.game.enums.UserSuperEnums;
import com.ruoyi.game.mapper.ServerContentMapper;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.service.IServerService;
import com.ruoyi.game.utils.IPUtils;
import com.ruoyi.game.utils.JWTTokenUtils;
import com.ruoyi.game.utils.LoginUtils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ServerServiceImpl  implements IServerService {
    /**
     * Key used to verify incoming login tokens; the same value is passed to JWTTokenUtils in all
     * three methods that read a token.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Value("${secretKKey.logOnPstKey}")
    private String serverLogOnPstKey;

    /**
     * Signing key for the login data that serverLogin returns to the client as md5check.
     */
    @Value("${secretKKey.logOnServer-key}")
    private String logOnServerKey;

    @Autowired
    private ServerContentMapper serverContentMapper;

    /**
     * Used only for the ban lookup in loginDetermine.
     */
    @Autowired
    private UserCorrelationMapper userCorrelationMapper;

    private static final Logger log = LoggerFactory.getLogger(ServerServiceImpl.class);

    /**
     * Builds the server list for one zone. Pages arrive 1-based and are stored 0-based for the
     * query: page 3 with number 20 becomes page 2. If either page or number is missing, both are
     * replaced by page 0 and 1000 rows, so one call fetches up to 1000 servers.
     */
    @Override
    public ServerListVO queryServerList(ServerListQueryPO serverListQueryPO) {
        if (serverListQueryPO.getPage() != null && serverListQueryPO.getNumber() != null){
            serverListQueryPO.setPage(serverListQueryPO.getPage() -1);
        }else {
            serverListQueryPO.setPage(0);
            serverListQueryPO.setNumber(1000);
        }
        ServerListVO serverListVO = new ServerListVO();
        serverListVO.setZoneId(serverListQueryPO.getZoneId());
        List<ServerRoleVO> serverRoleList = new ArrayList<>();
        // With no token this JwtLoginVO stays empty, and the request is refused as a token error.
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = serverListQueryPO.getToken();
        if (!StringUtils.isEmpty(token)){
             jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
             // The token fields are echoed back in the response only when a token was sent.
             serverListVO.setPid(jwtLoginVO.getPid());
             serverListVO.setGid(jwtLoginVO.getGid());
             serverListVO.setAccount(jwtLoginVO.getUid());
             serverListVO.setServerVersion(jwtLoginVO.getServerVersion());
        }
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());
        serverSqlPO.setRegionId(serverListQueryPO.getZoneId());
        serverSqlPO.setPage(serverListQueryPO.getPage());
        serverSqlPO.setNumber(serverListQueryPO.getNumber());
        List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();
        List<ServerEntityVO> serverEntityList = new ArrayList<>();
        // Accounts whose mark equals NO get zoneIdServiceList; any other mark value takes
        // zoneIdServiceAllList, which is queried with the same parameters.
        if (jwtLoginVO.getUserSuperMark().equals(UserSuperEnums.NO.getValue())){
            serverEntityList = serverContentMapper.zoneIdServiceList(serverSqlPO);
        }else {
            serverEntityList = serverContentMapper.zoneIdServiceAllList(serverSqlPO);
        }
        if (serverEntityList!= null && serverEntityList.size()>0){
            // Read once per call and captured by the mapping lambda below; it is a number of
            // hours.
            Integer newServerTime = serverContentMapper.queryNewServerTime();

            // Lists.transform returns a lazy view, so this lambda runs again each time an element
            // is read and yields a new object; serverRoleHandle reads each index once and keeps
            // the instance it got.
            serverDetailsVOList = Lists.transform(serverEntityList, entity -> {
                ServerDetailsVO serverDetailsVO = new ServerDetailsVO();
                serverDetailsVO.setServerId(entity.getServerId());
                serverDetailsVO.setName(entity.getServerName());
                serverDetailsVO.setZoneId(entity.getRegionId());
                serverDetailsVO.setZoneName(entity.getRegionName());
                serverDetailsVO.setServerIp(entity.getServerIp());
                serverDetailsVO.setServerPort(entity.getServerPort());
                serverDetailsVO.setServerRunState(entity.getServerRunState());
                // A server counts as new until newServerTime hours after it opened: opened at
                // 10:00 with a value of 48, it is new until 10:00 two days later. With no window
                // configured (null or 0) or no open time, the server is marked new.
                if (newServerTime!=null && newServerTime !=0 && entity.getOpenServerTime() != null){
                    Date newDate = new Date();
                    Calendar rightNow = Calendar.getInstance();
                    Instant instant = entity.getOpenServerTime().toInstant();
                    LocalDateTime openServerTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                    ZonedDateTime zonedDateTime = openServerTime.atZone(ZoneId.systemDefault());
                    Instant instant2 = zonedDateTime.toInstant();
                    rightNow.setTime(Date.from(instant2));
                    rightNow.add(Calendar.HOUR,newServerTime);
                    // Date.compareTo returns -1 only when now is strictly before the end of the
                    // window, so at exactly that moment the mark is already false.
                    if (newDate.compareTo(rightNow.getTime()) == -1){
                        serverDetailsVO.setNewServerMark(true);
                    }else {
                        serverDetailsVO.setNewServerMark(false);
                    }
                }else {
                    serverDetailsVO.setNewServerMark(true);
                }

                // A non-empty game address, with its port, replaces the server address sent to the
                // client.
                if (!StringUtils.isEmpty(entity.getGameIp())){
                    serverDetailsVO.setServerIp(entity.getGameIp());
                    serverDetailsVO.setServerPort(entity.getGamePort());
                }
                // A run state set on the row wins; otherwise the real-time state is used, and
                // FLUENCY when both are null.
                if (entity.getServerRunState() == null && entity.getServerRealTimeRunState() !=null ){
                    serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());
                }else if (entity.getServerRunState() == null){
                    serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
                }
                // getTime gives epoch milliseconds, so openTime and current are both in
                // milliseconds.
                if (entity.getOpenServerTime() != null ){
                    long openTimeSec = entity.getOpenServerTime().getTime();
                    serverDetailsVO.setOpenTime(openTimeSec);
                }
                return serverDetailsVO;
            });
            // current and the role list are set only on this path; an empty server list returns
            // just the zone and token fields.
            serverRoleList = serverRoleHandle(serverSqlPO,serverDetailsVOList);
            serverListVO.setServerRoleList(serverRoleList);
            serverListVO.setCurrent(new Date().getTime());
            return serverListVO;
        }else {
            return serverListVO;
        }

    }

    /**
     * Checks the token, lets loginDetermine accept or refuse the chosen server, and returns the
     * connection data with a signature. A refusal is a ServiceException thrown before the
     * signature is built.
     */
    @Override
    public ServerLoginVO serverLogin(ServerLoginPO serverLoginPO, HttpServletRequest request) {
        ServerLoginVO serverLoginVO = new ServerLoginVO();
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = serverLoginPO.getToken();
        if (!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
        }
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setTestMark(jwtLoginVO.getTestMark());
        serverSqlPO.setServerId(serverLoginPO.getServerId());
        serverSqlPO.setUserSuperMark(jwtLoginVO.getUserSuperMark());
        log.info("用户请求登录: pid={},gid={},uid={},服务器id={},ip={}",
                jwtLoginVO.getPid(),jwtLoginVO.getGid(),jwtLoginVO.getUid(),serverLoginPO.getServerId(), IPUtils.getIpAddr(request));
        // Must run before anything is signed: it throws on every refusal, and the entity it
        // returns already has the game address and run-state fallback applied.
        ServerEntityVO serverEntity = loginDetermine(jwtLoginVO,serverSqlPO,request);
        Map<String, Object> encryptionMap = new HashMap<>();
        Date date = new Date();
        // The signed time is in seconds: 12345678 ms becomes 12345. The signed map holds this time
        // with pid, gid and account, and the response carries the same four values alongside the
        // sign.
        long timeStamp = date.getTime() / 1000;
        encryptionMap.put("time",timeStamp);
        encryptionMap.put("pid",jwtLoginVO.getPid());
        encryptionMap.put("gid",jwtLoginVO.getGid());
        encryptionMap.put("account",jwtLoginVO.getUid());
        String sign = LoginUtils.calSign(encryptionMap,logOnServerKey);
        serverLoginVO.setAccount(jwtLoginVO.getUid());
        serverLoginVO.setServerId(serverLoginPO.getServerId());
        serverLoginVO.setServerName(serverEntity.getServerName());
        serverLoginVO.setGid(jwtLoginVO.getGid());
        serverLoginVO.setPid(jwtLoginVO.getPid());
        serverLoginVO.setTime(timeStamp);
        serverLoginVO.setMd5check(sign);

        // Without a server address, host and port stay unset in the response.
        if (!StringUtils.isEmpty(serverEntity.getServerIp())){
            serverLoginVO.setHost(serverEntity.getServerIp());
            serverLoginVO.setPort(serverEntity.getServerPort());
        }
        log.info("用户登录返回信息: pid={},gid={},uid={},服务器id={},服务器ip={}",
                jwtLoginVO.getPid(),jwtLoginVO.getGid(),jwtLoginVO.getUid(),serverLoginPO.getServerId(),serverLoginVO.getHost());
        return serverLoginVO;
    }

    /**
     * Decides whether a non-super account may enter the server and returns the row for it. The
     * order matters: the server must exist before the ban is checked, a test account is refused
     * before the IP whitelist is consulted, and a whitelisted address returns early, skipping the
     * maintenance, expect, deactivate and open-time checks.
     */
    public ServerEntityVO loginDetermine(JwtLoginVO jwtLoginVO,ServerSqlPO serverSqlPO, HttpServletRequest request){
        String ipAddress = IPUtils.getIpAddr(request);
        // Super users take a separate lookup, which must find the server, and skip every check
        // below, including the ban, test-account, whitelist, state and open-time checks.
        if (serverSqlPO.getUserSuperMark().equals(UserSuperEnums.YES.getValue())){
            ServerEntityVO serverEntity = superUserLogOnHandle(serverSqlPO);
            return serverEntity;
        }
        ServerEntityVO serverEntity = serverContentMapper.loginServerExist(serverSqlPO);
        if (serverEntity == null){
            log.error("用户登录服务器不存在: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("登录的服务不存在,请重新选择");
        }
        Date newDate = new Date();
        // A ban with no end time is permanent; one whose end time is after now blocks login with
        // that time in the message; a ban that has already ended lets the login continue.
        GameUserBan gameUserBan = userCorrelationMapper.userPermanentBan(jwtLoginVO.getUid());
        if (gameUserBan != null){
            if (gameUserBan.getBanTime() == null){
                throw new ServiceException("此账号已被封禁! \n封禁原因: "+ gameUserBan.getBanReason() +"\n解禁时间: 永久封禁!");
            }else if (gameUserBan.getBanTime() != null && gameUserBan.getBanTime().compareTo(newDate) == 1){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                throw new ServiceException("此账号已被封禁! \n封禁原因: "+ gameUserBan.getBanReason() +"\n解禁时间: "+sdf.format(gameUserBan.getBanTime()));
            }
        }
        if (!StringUtils.isEmpty(serverEntity.getGameIp())){
            serverEntity.setServerIp(serverEntity.getGameIp());
            serverEntity.setServerPort(serverEntity.getGamePort());
        }
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() !=null ){
            serverEntity.setServerRunState(serverEntity.getServerRealTimeRunState());
        }else if (serverEntity.getServerRunState() == null){
            serverEntity.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        // Test accounts may not enter servers marked NO_SUPPORT, even from a whitelisted address,
        // because this check comes first.
        if (serverSqlPO.getTestMark() && serverEntity.getServerTestMark() == ServerTestMarkEnums.NO_SUPPORT.getValue()){
            log.error("用户登录失败测试账号禁止登录此服务器: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("测试账号禁止登录此服务器");
        }
        // The caller's address must equal a whitelist entry exactly, as List.contains compares
        // whole strings.
        List<String> logOnIpList = serverContentMapper.logOnIpList();
        if (logOnIpList.contains(ipAddress)){
            log.info("登录放行: uid={},pid={},gid={},serverId={},ip={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId(),ipAddress);
            return serverEntity;
        }
        // Maintenance refusals show the expected reopening time when the row has one, else a
        // generic message.
        if (serverEntity.getServerRunState() == ServerRunStateEnums.MAINTENANCE.getValue()){
            log.error("用户登录失败此服务器维护中: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            if (serverEntity.getExpectTime() != null ){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                throw new ServiceException("服务器正在维护中,\n 预计 "+ sdf.format(serverEntity.getExpectTime())+" \n开服");
            }
            throw new ServiceException("服务器正在维护中,\n 敬请期待...");
        }
        if (serverEntity.getServerRunState() == ServerRunStateEnums.EXPECT.getValue()){
            log.error("用户登录失败此服务器期待中: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            // The opening time shown is the stored time plus 5 seconds: a server opening at
            // 10:00:00 is announced as 10:00:05.
            if (serverEntity.getOpenServerTime()!=null){
                Date pastDate = serverEntity.getOpenServerTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(pastDate);
                calendar.add(Calendar.SECOND, 5);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                throw new ServiceException("开服时间 :\n "+sdf.format(calendar.getTime()) + " \n敬请期待");
            }
            throw new ServiceException("暂未开服,敬请期待~");
        }
        // A deactivated server is refused even when its run state and open time would allow entry.
        if (Integer.valueOf(serverEntity.getServerStatus()) == BaseStateEnums.DEACTIVATE.getValue()){
            log.error("用户登录失败此服务器暂时无法登录: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("此服务器暂时无法登录");
        }
        // The login is refused while the open time is still in the future. An open time equal to
        // now, or none set, is allowed.
        int res = serverEntity.getOpenServerTime() == null ? 0 : serverEntity.getOpenServerTime().compareTo(newDate);
        if (res == 1){
            log.error("用户登录失败未到开服时间: uid={},pid={},gid={},serverId={}",
                    serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("此服务器未到开服时间");
        }
        return serverEntity;
    }

    /**
     * Uses its own query, superUserLogOnServer, reports a missing server with the same message as
     * the normal path, and only normalizes address and run state before returning the row.
     */
    public ServerEntityVO superUserLogOnHandle(ServerSqlPO serverSqlPO){
        ServerEntityVO serverEntity = serverContentMapper.superUserLogOnServer(serverSqlPO);
        if (serverEntity == null){
            throw new ServiceException("登录的服务不存在,请重新选择");
        }
        if (!StringUtils.isEmpty(serverEntity.getGameIp())){
            serverEntity.setServerIp(serverEntity.getGameIp());
            serverEntity.setServerPort(serverEntity.getGamePort());
        }
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() !=null ){
            serverEntity.setServerRunState(serverEntity.getServerRealTimeRunState());
        }else if (serverEntity.getServerRunState() == null){
            serverEntity.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }
        log.info("登录放行: uid={},pid={},gid={},serverId={}",
                serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
        return serverEntity;
    }

    /**
     * Wraps each server in a ServerRoleVO in list order and writes its 0-based position as
     * zoneOrder, so the first server gets 0. All entries share one roles list holding a single
     * RolesDetails with only pid and gid set. A null or empty list gives an empty result.
     */
    public List<ServerRoleVO> serverRoleHandle(ServerSqlPO serverSqlPO,List<ServerDetailsVO> serverDetailsVOList){
        List<ServerRoleVO> serverRoleVOList = new ArrayList<>();
        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setPid(serverSqlPO.getPid());
        rolesDetails.setGid(serverSqlPO.getGid());
        List<RolesDetails> rolesInfoList = new ArrayList<>();
        rolesInfoList.add(rolesDetails);
        if (serverDetailsVOList!=null && serverDetailsVOList.size()>0){
            for (int i=0 ;i<serverDetailsVOList.size(); i++){
                ServerRoleVO serverRoleVO = new ServerRoleVO();
                ServerDetailsVO serverDetailsVO = serverDetailsVOList.get(i);
                serverDetailsVO.setZoneOrder(i);
                serverRoleVO.setServer(serverDetailsVO);
                serverRoleVO.setRolesInfoList(rolesInfoList);
                serverRoleVOList.add(serverRoleVO);
            }
        }
        return serverRoleVOList;
    }

    /**
     * Returns the notices that apply to the token's channel (pid) and game wrap (gid). Unlike the
     * list and login paths it does not call requireUserSuperMark, so a request with no token still
     * proceeds with null pid and gid.
     */
    @Override
    public List<GameNoticeVO> gameNoticeVO(NoticePO noticePO) {
        List<GameNoticeVO> gameNoticeVOList = new ArrayList<>();
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = noticePO.getToken();
        if (!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
        }
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setCurrentDate(new Date());
        List<Long> noticeIdList = new ArrayList<>();
        List<GameNoticeMiddle> gameNoticeMiddleList = serverContentMapper.allNotice();
        // Each notice row targets a channel and a game wrap, where "*" matches any value. The four
        // branches together accept a row when each field is "*" or equal to the token's value:
        // channel "*" with wrap "g1" matches any pid with gid g1. With no token only rows with "*"
        // in both fields match, since equals against null is false.
        for (GameNoticeMiddle gameNoticeMiddle : gameNoticeMiddleList){
            if (gameNoticeMiddle.getChannelId().equals("*") && gameNoticeMiddle.getGameWrapId().equals("*")){
                noticeIdList.add(gameNoticeMiddle.getNoticeId());
            }else if (gameNoticeMiddle.getChannelId().equals("*") && !gameNoticeMiddle.getGameWrapId().equals("*") && gameNoticeMiddle.getGameWrapId().equals(jwtLoginVO.getGid())){
                noticeIdList.add(gameNoticeMiddle.getNoticeId());
            }else if (!gameNoticeMiddle.getChannelId().equals("*") && gameNoticeMiddle.getGameWrapId().equals("*") && gameNoticeMiddle.getChannelId().equals(jwtLoginVO.getPid())){
                noticeIdList.add(gameNoticeMiddle.getNoticeId());
            }else if (!gameNoticeMiddle.getChannelId().equals("*") && !gameNoticeMiddle.getGameWrapId().equals("*") && gameNoticeMiddle.getChannelId().equals(jwtLoginVO.getPid())
                    && gameNoticeMiddle.getGameWrapId().equals(jwtLoginVO.getGid())){
                noticeIdList.add(gameNoticeMiddle.getNoticeId());
            }
        }
        // A notice can appear on several matching rows; the LinkedHashSet drops repeated ids and
        // keeps first-seen order.
        Set<Long> set = new LinkedHashSet<>(noticeIdList);
        List<Long> idList = new ArrayList<>(set);
        // idList is never null here; an empty list returns without querying, so the mapper never
        // receives an empty id list.
        if (idList == null || idList.size() ==0){
            return gameNoticeVOList;
        }else {
            gameNoticeVOList = serverContentMapper.gameNoticeQueryList(serverSqlPO,idList);
            return gameNoticeVOList;
        }
    }

    /**
     * Passes straight through to the mapper; no token is checked.
     */
    @Override
    public String questionnaireKey(String serverId) {
        return serverContentMapper.questionnaireKey(serverId);
    }

    /**
     * The same hours value that queryServerList uses for the new-server window.
     */
    @Override
    public Integer queryNewServerTime() {
        return serverContentMapper.queryNewServerTime();
    }

    /**
     * A version set for the exact pid and gid wins; otherwise the default version is used, and
     * with neither, an error is logged with the caller's address and thrown. The result map holds
     * one entry, versionCode.
     */
    @Override
    public Map<String, String> serverVersion(ServerVersionPO serverVersionPO,HttpServletRequest request) {
        Map<String,String> dataMap = new HashMap<>();
        String ipAddress = IPUtils.getIpAddr(request);
        String serverVersion = null;
        serverVersion = serverContentMapper.queryPidGidVersion(serverVersionPO.getPid(), serverVersionPO.getGid());
        if (StringUtils.isEmpty(serverVersion)){
             serverVersion = serverContentMapper.queryDefaultVersion();
            if (StringUtils.isEmpty(serverVersion)){
                log.error("pidGid没有对应的版本号: ip={},pid={},gid={}",ipAddress,serverVersionPO.getPid(),serverVersionPO.getGid());
                throw new ServiceException("pidGid没有对应的版本号,pid"+serverVersionPO.getPid()+" gid: "+serverVersionPO.getGid());
            }
        }
        dataMap.put("versionCode", serverVersion);
        return dataMap;
    }

    /**
     * The map holds one entry, version; if the query finds nothing its value is null.
     */
    @Override
    public Map<String, String> upToDateVersion() {
        String version = serverContentMapper.queryUpToDateVersion();
        Map<String, String> map = new HashMap<>();
        map.put("version",version);
        return map;
    }
}
