/*
 * Serves the game client's server list, server login and notice requests, and looks up per-server
 * config. Each token request first parses the JWT with the injected key into a JwtLoginVO. It then
 * copies pid, gid, uid and the other claims into a ServerSqlPO, which the ServerContentMapper
 * queries take as their parameter. queryServerList maps mapper rows to ServerDetailsVO and hands
 * them to serverRoleHandle, which orders and wraps them. serverLogin calls loginDetermine to pick
 * and vet the target server before it builds and signs the reply.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.domain.vo.RolesDetails;
import com.ruoyi.game.domain.vo.ServerConfigVO;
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
import com.ruoyi.game.service.IServerService;
import com.ruoyi.game.utils.IPUtils;
import com.ruoyi.game.utils.JWTTokenUtils;
import com.ruoyi.game.utils.LoginUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ServerServiceImpl implements IServerService {

    /**
     * The same key verifies incoming login tokens and, in serverLogin, is the key for the md5check
     * sign.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Autowired
    private ServerContentMapper serverContentMapper;

    private static final Logger log  = LoggerFactory.getLogger(ServerServiceImpl.class);

    @Override
    public ServerListVO queryServerList(ServerListQueryPO serverListQueryPO) {

        // Page and number are only honored as a pair: if either is null, both are overwritten. So
        // page=3, number=null becomes page 0, number 1000, while page=3, number=20 becomes page 2,
        // number 20 for the mapper.
        if(serverListQueryPO.getPage()!=null && serverListQueryPO.getNumber()!=null){
            //页码从1开始,转为从0开始
            serverListQueryPO.setPage(serverListQueryPO.getPage() - 1);
        }else{
            serverListQueryPO.setPage(0);
            serverListQueryPO.setNumber(1000);
        }
        //封装要返回vo对象实例
        ServerListVO serverListVO = new ServerListVO();
        serverListVO.setZoneId(serverListQueryPO.getZoneId());

        List<ServerRoleVO> serverRoleList = new ArrayList<>();

        //解析jwtToken令牌
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = serverListQueryPO.getToken();
        // With no token, the JwtLoginVO stays freshly constructed, so the response carries no pid,
        // gid, account or version, and the SQL parameters get whatever that empty object holds.
        if(!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
            //赋值相同的参数便于响应客户端
            serverListVO.setPid(jwtLoginVO.getPid());
            serverListVO.setGid(jwtLoginVO.getGid());
            serverListVO.setAccount(jwtLoginVO.getUid());
            serverListVO.setServerVersion(jwtLoginVO.getServerVersion());
        }
        // Runs before getUserSuperMark is read below, on either the parsed claims or the empty
        // object when no token was sent.
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);

        //封装sql参数对象
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());
        serverSqlPO.setRegionId(serverListQueryPO.getZoneId());
        serverSqlPO.setPage(serverListQueryPO.getPage());
        serverSqlPO.setNumber(serverListQueryPO.getNumber());


        List<ServerDetailsVO> serverDetailsVOList  = new ArrayList<>();
        //serverEntityList 存储实体对象
        List<ServerEntityVO> serverEntityList = new ArrayList<>();

        //判断用户是否是超级用户
        if(jwtLoginVO.getUserSuperMark().equals(UserSuperEnums.NO.getValue())){

            // Only the NO mark gets the filtered list for the user's pid, gid, uid and region; any
            // other mark value reads every server in the region through zoneIdServiceAllList.
            serverEntityList = serverContentMapper.zoneIdServiceList(serverSqlPO);

        }else {

            serverEntityList = serverContentMapper.zoneIdServiceAllList(serverSqlPO);
        }

        // Lists.transform returns a lazy view, so the mapping below runs on each get rather than
        // once here; serverRoleHandle reads each index once and keeps that instance, so the
        // zoneOrder it sets stays on the object it stores.
        if(serverEntityList!=null && serverEntityList.size()>0){
            //将实体对象转换为ServerDetailsVO
            serverDetailsVOList  = Lists.transform(serverEntityList, (entity)->{
                ServerDetailsVO serverDetailsVO = new ServerDetailsVO();
                serverDetailsVO.setServerId(entity.getServerId());
                serverDetailsVO.setName(entity.getServerName());
                serverDetailsVO.setZoneId(entity.getRegionId());
                serverDetailsVO.setZoneName(entity.getRegionName());
                serverDetailsVO.setServerIp(entity.getServerIp());
                serverDetailsVO.setServerPort(entity.getServerPort());
                // Starts with the configured state; the checks below replace it only when it is
                // null, falling back to the real-time state and then to FLUENCY, so configured
                // null with real-time MAINTENANCE yields MAINTENANCE.
                serverDetailsVO.setServerRunState(entity.getServerRunState());
                //判断是否存在专属主机ip有值代表存在专属主机优先使用专属主机
                if(!StringUtils.isEmpty(entity.getGameIp())){
                    // The dedicated host's port replaces the server port together with the ip, so
                    // both always come from the same source.
                    serverDetailsVO.setServerIp(entity.getGameIp());
                    serverDetailsVO.setServerPort(entity.getGamePort());
                }

                //服务器设置的状态,如果服务器状态没有设置逻辑运行服务器状态开启判断否则服务器状态流畅默认
                if(entity.getServerRunState()==null && entity.getServerRealTimeRunState()!=null){

                    serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());

                }else if(entity.getServerRunState()==null){

                    serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
                }
                //服务器开启时间毫秒值
                long openTimeSec = entity.getOpenServerTime().getTime();

                // getTime is called on openServerTime, so every listed server needs an open time;
                // the client receives it as epoch milliseconds.
                serverDetailsVO.setOpenTime(openTimeSec);

                return serverDetailsVO;
            });

            // The role list and currentTime are set only on this non-empty path, so an empty
            // result returns just the zone and token fields.
            serverRoleList = serverRoleHandle(serverSqlPO,serverDetailsVOList);

            serverListVO.setServerRoleList(serverRoleList);
            //当前系统时间毫秒值
            serverListVO.setCurrentTime(new Date().getTime());

            return serverListVO;

        }else{

            return serverListVO;
        }

    }

    /**
     * 登录校验
     * @param serverLoginPO
     * @return
     */
    @Override
    public ServerLoginVO serverLogin(ServerLoginPO serverLoginPO,HttpServletRequest request) {

        ServerLoginVO serverLoginVO = new  ServerLoginVO();

        //解析jwtToken令牌
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = serverLoginPO.getToken();

        if(!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
        }
        JWTTokenUtils.requireUserSuperMark(jwtLoginVO);
        //封装校验条件对象sql使用
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setTestMark(jwtLoginVO.getTestMark());
        serverSqlPO.setServerId(serverLoginPO.getServerId());
        // The super mark and test mark copied here drive loginDetermine's admin bypass and its
        // test-server check.
        serverSqlPO.setUserSuperMark(jwtLoginVO.getUserSuperMark());

        log.info("用户请求登录: pid={},gid={},uid={},服务器id={},ip={}",jwtLoginVO.getPid(),jwtLoginVO.getGid(),jwtLoginVO.getUid(),serverLoginPO.getServerId(), IPUtils.getIpAddr(request));

        //校验是否能够允许登录
        ServerEntityVO serverEntity = loginDetermine(serverSqlPO,request);

        // Reached only when loginDetermine returned without throwing. The sign covers time, pid,
        // gid and account (the uid) under jwtTokenKey, and the reply carries each of those signed
        // values.
        Map<String,Object> encryptionMap = new HashMap<String, Object>();
        Date date = new Date();
        // This value is in seconds, not milliseconds: 12345678 ms becomes 12345 s, unlike the
        // millisecond openTime and currentTime in the server list.
        long timeStamp = date.getTime()/1000;
        encryptionMap.put("time",timeStamp);
        encryptionMap.put("pid",jwtLoginVO.getPid());
        encryptionMap.put("gid",jwtLoginVO.getGid());
        encryptionMap.put("account",jwtLoginVO.getUid());
        String sign = LoginUtils.calSign(encryptionMap,jwtTokenKey);
        //封装登录返回对象参数
        serverLoginVO.setAccount(jwtLoginVO.getUid());
        serverLoginVO.setServerId(serverLoginPO.getServerId());
        serverLoginVO.setGid(jwtLoginVO.getGid());
        serverLoginVO.setPid(jwtLoginVO.getPid());
        serverLoginVO.setTime(timeStamp);
        serverLoginVO.setMd5check(sign);
        // Host and port stay unset when the chosen server has no ip; loginDetermine has already
        // swapped in the dedicated host if there is one.
        if(!StringUtils.isEmpty(serverEntity.getServerIp())){
            serverLoginVO.setHost(serverEntity.getServerIp());
            serverLoginVO.setPort(serverEntity.getServerPort());
        }

        log.info("用户登录返回信息: pid={},gid={},uid={},服务器id={},服务器ip={}",jwtLoginVO.getPid(),jwtLoginVO.getGid(),jwtLoginVO.getUid(),serverLoginPO.getServerId(), serverLoginVO.getHost());

        return serverLoginVO;

    }

    /**
     * 是否满足登录服务器条件
     * @param serverSqlPO
     * @return
     */
    public ServerEntityVO loginDetermine(ServerSqlPO serverSqlPO,HttpServletRequest request){
        //获取当前请求的host主机ip
        String ipAddress = IPUtils.getIpAddr(request);
        // Captured once at the start, so the open-time check at the end compares against this
        // moment.
        Date newDate = new Date();

        //管理员放行
        if(serverSqlPO.getUserSuperMark().equals(UserSuperEnums.YES.getValue()) ){

            // Super users skip every existence, state, test-account, IP and open-time check;
            // loginServerDetails only has to find the server, and its dedicated host still
            // replaces ip and port.
            log.info("登录放行: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());

            //存在专属主机时使用专属主机
            ServerEntityVO serverEntityAdmin = serverContentMapper.loginServerDetails(serverSqlPO);
            if(serverEntityAdmin == null){
                throw new ServiceException("登录的服务不存在,请重新选择");
            }

            if(!StringUtils.isEmpty(serverEntityAdmin.getGameIp())){
                serverEntityAdmin.setServerIp(serverEntityAdmin.getGameIp());
                serverEntityAdmin.setServerPort(serverEntityAdmin.getGamePort());
            }

            return serverEntityAdmin;
        }

        //检查服务器是否存在或禁用
        ServerEntityVO serverEntity = serverContentMapper.loginServerExist(serverSqlPO);
        if(serverEntity == null){
            log.error("用户登录服务器不存在: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("登录的服务不存在,请重新选择");
        }

        // This EXPECT check uses the configured state before any fallback, so it refuses even
        // allowlisted IPs; the later EXPECT check catches a state that became EXPECT through the
        // real-time fallback.
        if(serverEntity.getServerRunState() == ServerRunStateEnums.EXPECT.getValue()){
            log.error("用户登录失败此服务器期待中: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //日期转字符串
            throw new ServiceException("开服时间: "+sdf.format(serverEntity.getOpenServerTime())+" 敬请期待");
        }

        //判断是否存在专属主机ip有值代表存在专属主机优先使用专属主机
        if(!StringUtils.isEmpty(serverEntity.getGameIp())){
            //返回专属主机信息覆盖原来信息
            serverEntity.setServerIp(serverEntity.getGameIp());
            serverEntity.setServerPort(serverEntity.getGamePort());
        }

        //服务器设置的状态,如果服务器状态没有设置逻辑运行服务器状态开启判断否则服务器状态流畅默认
        if(serverEntity.getServerRunState()==null && serverEntity.getServerRealTimeRunState()!=null){

            //返回服务器实时判断状态进行登录放行
            serverEntity.setServerRunState(serverEntity.getServerRealTimeRunState());

        }else if(serverEntity.getServerRunState()==null){

            // Same resolution as in queryServerList: configured state, else real-time state, else
            // FLUENCY, so the checks below never see a null state.
            serverEntity.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());

        }

        //判断测试账号是否能够登录测试服务器
        if(serverSqlPO.getTestMark() && serverEntity.getServerTestMark() == ServerTestMarkEnums.NO_SUPPORT.getValue()){
            // Test accounts are refused before the IP allowlist, so an allowlisted address does
            // not let a test account onto a server marked NO_SUPPORT.
            log.error("用户登录失败测试账号禁止登录此服务器: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("测试账号禁止登录此服务器");
        }

        //优先级放行IP准入客户端主机发起登录请求判断ip是否在允许范围内
        List<String> logOnIpList = serverContentMapper.logOnIpList();
        //判断list集合中是否存在ip
        if(logOnIpList.contains(ipAddress)) {

            // An allowlisted client ip returns here and skips the maintenance, deactivated and
            // open-time checks below, but only after the existence, EXPECT and test-account checks
            // have passed.
            log.info("登录放行: uid={},pid={},gid={},serverId={},ip={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId(),ipAddress);

            return serverEntity;

        }


        //用户登录服务器是否在维护期间是否为正常服
        if(serverEntity.getServerRunState() == ServerRunStateEnums.MAINTENANCE.getValue()){
            log.error("用户登录失败此服务器维护中: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());

            //判断预计开服时间存在给予提示
            if(serverEntity.getExpectTime()!=null){
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                throw new ServiceException("服务器正在维护中,\n 预计 "+sdf.format(serverEntity.getExpectTime())+" 开服");

            }else{
                throw new ServiceException("服务器正在维护中,\n 敬请期待...");
            }
        }
        //用户登录服务器是否在期待中
        else if(serverEntity.getServerRunState() == ServerRunStateEnums.EXPECT.getValue()){
            log.error("用户登录失败此服务器期待中: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            throw new ServiceException("开服时间 :\n "+sdf.format(serverEntity.getOpenServerTime())+" \n敬请期待");

        }else if(Integer.valueOf(serverEntity.getServerStatus()) == BaseStateEnums.DEACTIVATE.getValue()){
            // serverStatus goes through Integer.valueOf before the DEACTIVATE comparison; if it is
            // a string, a non-numeric value throws NumberFormatException instead of the
            // ServiceException.
            log.error("用户登录失败此服务器暂时无法登录: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("此服务器暂时无法登录");
        }

        //判断服务器开服时间与当前服务器时间进行判断否在登录期间
        int res = serverEntity.getOpenServerTime().compareTo(newDate);
        //res 等于1表示开服时间晚于当前时间
        if(res==1){
            // A server whose open time is still in the future is refused even when its state is
            // normal; an open time equal to now passes, since compareTo then gives 0.
            log.error("用户登录失败未到开服时间: uid={},pid={},gid={},serverId={}",serverSqlPO.getUid(),serverSqlPO.getPid(),serverSqlPO.getGid(),serverSqlPO.getServerId());
            throw new ServiceException("此服务器未到开服时间");
        }
        // The returned entity already carries the dedicated host and the resolved run state, and
        // serverLogin reads its host and port.
        return serverEntity;
    }

    /**
     * 数据包装处理
     * @param serverSqlPO
     * @param serverDetailsVOList
     * @return
     */
    public List<ServerRoleVO> serverRoleHandle(ServerSqlPO serverSqlPO , List<ServerDetailsVO> serverDetailsVOList){

        //封装要返回vo对象实例  和serverDetailsVOList只要满足条件长度一样
        List<ServerRoleVO> serverRoleVOList = new ArrayList<>();

        // One RolesDetails holding only pid and gid, in a single list that every ServerRoleVO
        // below shares by reference.
        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setPid(serverSqlPO.getPid());
        rolesDetails.setGid(serverSqlPO.getGid());

        List<RolesDetails> rolesInfoList = new ArrayList<>();
        rolesInfoList.add(rolesDetails);

        if(serverDetailsVOList!=null && serverDetailsVOList.size()>0){
            for(int i=0;i<serverDetailsVOList.size();i++){

                ServerRoleVO serverRoleVO = new ServerRoleVO();
                // Getting element i from the transformed view builds its ServerDetailsVO here;
                // zoneOrder is the index in mapper order, so the third server gets 2.
                ServerDetailsVO serverDetailsVO = serverDetailsVOList.get(i);
                //下标赋值排序
                serverDetailsVO.setZoneOrder(i);
                serverRoleVO.setServer(serverDetailsVO);
                serverRoleVO.setRolesInfoList(rolesInfoList);

                serverRoleVOList.add(serverRoleVO);
            }

        }

        // A null or empty input yields an empty list, never null.
        return serverRoleVOList;
    }

    /**
     * 获取游戏公告
     * @param noticePO
     * @return
     */
    @Override
    public GameNoticeVO gameNoticeVO(NoticePO noticePO) {
        //获取用户令牌
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = noticePO.getToken();
        // There is no requireUserSuperMark call here, so a notice query without a token proceeds
        // with the pid and gid of an empty JwtLoginVO.
        if(!StringUtils.isEmpty(token)){
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token,jwtTokenKey);
        }

        //封装校验条件对象sql使用
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setCurrentDate(new Date());

        GameNoticeVO gameNoticeVO =  serverContentMapper.gameNoticeQuery(serverSqlPO);
        //查询如果没有公告内容
        if(gameNoticeVO == null){
            // When no notice is found, every text field is set to an empty string, so callers
            // always get a non-null notice with blank fields.
            gameNoticeVO = new GameNoticeVO();
            gameNoticeVO.setNoticeTitle("");
            gameNoticeVO.setNoticeLabel("");
            gameNoticeVO.setNoticeContent("");
            gameNoticeVO.setFormatSign("");
        }
        return gameNoticeVO;
    }

    @Override
    public ServerConfigVO queryServerIdConfig(String serverId) {
        // Returns the mapper result as is, with no token check.
        return serverContentMapper.queryServerIdConfig(serverId);
    }
}
