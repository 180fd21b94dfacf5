/*
 * Builds the server-selection lists for a player: the servers the user has logged into and the
 * recommended servers. Each server is wrapped with a single role entry and ranked by zoneOrder. A
 * token, when present, is verified with the configured key into a JwtLoginVO, whose pid, gid, uid
 * and version fill both the reply header and the SQL parameters. userLogOnServerList and
 * recommendServerList map mapper rows to ServerDetailsVO using the same rules for the new-server
 * mark, the game address and the run state. serverRoleHandle merges the two lists and drops
 * recommended servers the user already has.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.po.RecommendServerPO;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.domain.vo.RecommendServerVO;
import com.ruoyi.game.domain.vo.RolesDetails;
import com.ruoyi.game.domain.vo.ServerDetailsVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerRoleVO;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.mapper.RecommendServerMapper;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.service.IRecommendServerService;
import com.ruoyi.game.service.IServerService;
import com.ruoyi.game.utils.JWTTokenUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ProjectName ruoyi
 * @Description: 推荐服务器/用户已登录服务器
 */
@Service
public class RecommendServerServiceImpl implements IRecommendServerService {

    /**
     * Key used to verify the login JWT, read from the same property as in ZoneServiceImpl.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Autowired
    private RecommendServerMapper recommendServerMapper;
    /**
     * Supplies the new-server window in hours; it is read once per list query.
     */
    @Autowired
    private IServerService iServerService;
    @Autowired
    private UserCorrelationMapper userCorrelationMapper;

    private static final Logger log =  LoggerFactory.getLogger(RecommendServerServiceImpl.class);

    /**
     * Returns the user's servers first, then the recommended servers not already listed, and sets
     * current to the reply time.
     */
    @Override
    public RecommendServerVO queryRecommendServerList(RecommendServerPO recommendServerPO) {
        RecommendServerVO recommendServerVO = new RecommendServerVO();
        List<ServerRoleVO> serverRoleList = new ArrayList<>();

        //token
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        // Without a token, the reply carries no pid, gid, account or version, and the queries
        // below run with the values of a default-constructed JwtLoginVO.
        String token = recommendServerPO.getToken();
        if(!StringUtils.isEmpty(token)){
            //验证并解析JWT
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token, jwtTokenKey);
            //构建返回参数
            recommendServerVO.setPid(jwtLoginVO.getPid());
            recommendServerVO.setGid(jwtLoginVO.getGid());
            recommendServerVO.setAccount(jwtLoginVO.getUid());
            recommendServerVO.setServerVersion(jwtLoginVO.getServerVersion());
        }

        //构建Sql参数
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        // The SQL parameters come from jwtLoginVO whether or not a token was verified.
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        //用户登录服务器列表
        List<ServerDetailsVO> userServerList = userLogOnServerList(serverSqlPO);
        //推荐服务器列表
        List<ServerDetailsVO> recommendServerList = recommendServerList(serverSqlPO);

        //服务列表处理
        serverRoleList = serverRoleHandle(serverSqlPO, userServerList, recommendServerList);

        recommendServerVO.setServerRoleList(serverRoleList);
        // Date.getTime gives milliseconds since the epoch, the same unit as each server's
        // openTime.
        recommendServerVO.setCurrent(new Date().getTime());
        return recommendServerVO;
    }

    /**
     * Lists only the user's own servers, ranked without any recommended entries.
     */
    @Override
    public RecommendServerVO userLoggedInServerList(RecommendServerPO recommendServerPO) {
        RecommendServerVO recommendServerVO = new RecommendServerVO();

        //token
        JwtLoginVO jwtLoginVO = new JwtLoginVO();
        String token = recommendServerPO.getToken();
        if(!StringUtils.isEmpty(token)){
            //验证并解析JWT
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token, jwtTokenKey);
            //构建返回参数
            recommendServerVO.setPid(jwtLoginVO.getPid());
            recommendServerVO.setGid(jwtLoginVO.getGid());
            recommendServerVO.setAccount(jwtLoginVO.getUid());
            recommendServerVO.setServerVersion(jwtLoginVO.getServerVersion());
        }

        //构建Sql参数
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        //用户登录服务器列表
        List<ServerDetailsVO> userServerList = userLogOnServerList(serverSqlPO);

        // With no logged-in servers, the reply holds only the token fields; serverRoleList and
        // current stay unset.
        if(userServerList == null || userServerList.size() <= 0){
            return recommendServerVO;
        }

        //构建RolesInfoList
        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setPid(serverSqlPO.getPid());
        rolesDetails.setGid(serverSqlPO.getGid());
        // A single RolesDetails list is shared by every ServerRoleVO in the reply, so a change
        // made through one entry shows in all of them.
        List<RolesDetails> rolesInfoList = new ArrayList<>();
        rolesInfoList.add(rolesDetails);

        List<ServerRoleVO> serverRoleList = new ArrayList<>();
        // Ranks count down from the list size. For three servers, number starts at 4 and the
        // servers get zoneOrder 3, 2 and 1, so the first server in the list ranks highest.
        int number = userServerList.size() + 1;
        for (ServerDetailsVO serverDetailsVO : userServerList) {
            number--;
            // Writes into the instances held in the ArrayList returned by userLogOnServerList, so
            // the rank stays on the object that is serialized.
            serverDetailsVO.setZoneOrder(number);
            ServerRoleVO serverRoleVO = new ServerRoleVO();
            serverRoleVO.setServer(serverDetailsVO);
            serverRoleVO.setRolesInfoList(rolesInfoList);
            serverRoleList.add(serverRoleVO);
        }

        recommendServerVO.setServerRoleList(serverRoleList);
        recommendServerVO.setCurrent(new Date().getTime());

        return recommendServerVO;
    }


    /**
     * 服务器详情处理
     * @return
     */
    public List<ServerRoleVO> serverRoleHandle(ServerSqlPO serverSqlPO, List<ServerDetailsVO> userServerList, List<ServerDetailsVO> recommendServerList){
        // serverSqlPO must be non-null; either list may be null or empty.
        List<ServerRoleVO> serverRoleVOList = new ArrayList<>();

        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setPid(serverSqlPO.getPid());
        rolesDetails.setGid(serverSqlPO.getGid());
        List<RolesDetails> rolesInfoList = new ArrayList<>();
        rolesInfoList.add(rolesDetails);

        //计算最大zoneOrder值
        Integer userListNumber = 0;
        if(userServerList != null && userServerList.size() > 0){
            userListNumber += userServerList.size();
        }
        if(recommendServerList != null && recommendServerList.size() > 0){
            userListNumber += recommendServerList.size();
        }
        // The start value is the combined size plus two, and it drops by one for each server in
        // either list, so the last server handled gets zoneOrder 2. For example, 2 user servers
        // and 3 recommended ones start at 7: the user servers get 6 and 5, and the recommended
        // ones get 4, 3 and 2.
        userListNumber += 2;


        // Holds the ids of the user's servers; each recommended server is checked against it with
        // a linear contains.
        List<String> userServerIdList = new ArrayList<>();
        if(userServerList != null && userServerList.size() > 0){
            for (int i = 0; i < userServerList.size(); i++) {
                userListNumber -=1;
                ServerRoleVO serverRoleVO = new ServerRoleVO();
                ServerDetailsVO serverDetailsVO = userServerList.get(i);
                userServerIdList.add(serverDetailsVO.getServerId());
                serverDetailsVO.setZoneOrder(userListNumber);
                serverRoleVO.setServer(serverDetailsVO);
                serverRoleVO.setRolesInfoList(rolesInfoList);
                serverRoleVOList.add(serverRoleVO);
            }
        }

        if(recommendServerList != null && recommendServerList.size() > 0){
            for (int i = 0; i < recommendServerList.size(); i++) {
                // The counter drops before the duplicate check, so a skipped recommended server
                // still uses up a rank and leaves a gap. In the example above, if the second
                // recommended server duplicates a user server, the two added get 4 and 2.
                userListNumber -=1;
                ServerRoleVO serverRoleVO = new ServerRoleVO();
                // recommendServerList is a Lists.transform view, so each get builds a fresh
                // ServerDetailsVO. The zoneOrder set here therefore lives only on the instance
                // stored in the ServerRoleVO.
                ServerDetailsVO serverDetailsVO = recommendServerList.get(i);
                String serverId = serverDetailsVO.getServerId();
                if(!userServerIdList.contains(serverId)){
                    serverDetailsVO.setZoneOrder(userListNumber);
                    serverRoleVO.setServer(serverDetailsVO);
                    serverRoleVO.setRolesInfoList(rolesInfoList);
                    serverRoleVOList.add(serverRoleVO);
                }
            }
        }

        return serverRoleVOList;
    }

    /**
     * 查询用户登录服务器列表
     * @param serverSqlPO
     * @return
     */
    public List<ServerDetailsVO> userLogOnServerList(ServerSqlPO serverSqlPO){
        List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();
        List<ServerDetailsVO> serverDetailsVOSortList = new ArrayList<>();

        //新服配置查询
        Integer newServerTime = iServerService.queryNewServerTime();

        // The ids may repeat but the list must be non-null: the LinkedHashSet below keeps the
        // first occurrence of each id in mapper order, and its constructor throws
        // NullPointerException on null.
        List<String> serverIdList = recommendServerMapper.userLogOnServerList(serverSqlPO);
        // 列表去重
        List<String> serverIdFilterateList = new ArrayList<>(new LinkedHashSet<>(serverIdList));

        // The row order of the details query is not relied on; the loop further down restores the
        // order of serverIdFilterateList.
        List<ServerEntityVO> serverEntityList = recommendServerMapper.serverDetailsList(serverIdFilterateList);

        // Lists.transform is lazy: every traversal reruns this lambda and builds new
        // ServerDetailsVO objects, so the new-server mark is computed when the list is read.
        serverDetailsVOList = Lists.transform(serverEntityList, entity -> {
            ServerDetailsVO serverDetailsVO = new ServerDetailsVO();
            serverDetailsVO.setServerId(entity.getServerId());
            serverDetailsVO.setName(entity.getServerName());
            serverDetailsVO.setZoneId(entity.getRegionId());
            serverDetailsVO.setZoneName(entity.getRegionName());
            serverDetailsVO.setServerIp(entity.getServerIp());
            serverDetailsVO.setServerPort(entity.getServerPort());
            serverDetailsVO.setServerRunState(entity.getServerRunState());

            // A missing or zero window, or a missing open time, marks the server as new and leaves
            // openTime unset.
            if(newServerTime == null || newServerTime == 0 || entity.getOpenServerTime() == null){
                serverDetailsVO.setNewServerMark(true);
            } else {
                Date newDate = new Date();
                Calendar rightNow = Calendar.getInstance();
                //LocalDateTime开服时间
                Instant instant = entity.getOpenServerTime().toInstant();
                // The open time is converted to local time in the system default zone and back to
                // an Instant before the window is added.
                LocalDateTime openServerTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                //ZoneId.systemDefault() 系统默认时区
                ZonedDateTime zonedDateTime = openServerTime.atZone(ZoneId.systemDefault());
                //获取Instant时间戳
                Instant instant2 = zonedDateTime.toInstant();
                //Date开服时间加上新服预警时长
                rightNow.setTime(Date.from(instant2));
                // The window is in hours. A server opened at 10:00 with newServerTime 48 stays new
                // until 10:00 two days later.
                rightNow.add(Calendar.HOUR, newServerTime);
                // Date.compareTo yields -1 only when now is strictly before the window end, so at
                // the exact end the mark is false.
                if(newDate.compareTo(rightNow.getTime()) == -1){
                    serverDetailsVO.setNewServerMark(true);
                } else {
                    serverDetailsVO.setNewServerMark(false);
                }
                // openTime is in milliseconds since the epoch, the same unit as the reply's
                // current.
                long openTimeSec = entity.getOpenServerTime().getTime();
                serverDetailsVO.setOpenTime(openTimeSec);
            }
            // A non-empty game IP replaces both the IP and the port, and the game port is copied
            // even when it is null.
            if(!StringUtils.isEmpty(entity.getGameIp())){
                serverDetailsVO.setServerIp(entity.getGameIp());
                serverDetailsVO.setServerPort(entity.getGamePort());
            }
            // The run state falls back from the stored state to the real-time state, and then to
            // FLUENCY when both are null.
            if(entity.getServerRunState() == null && entity.getServerRealTimeRunState() != null){
                serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());
            } else if(entity.getServerRunState() == null){
                serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
            }
            return serverDetailsVO;
        });

        //服务器列表排序
        for (int i=0; i<serverIdFilterateList.size(); i++){
            // This inner loop reads the lazy view again for each id, rerunning the mapping on
            // every pass. Ids with no details row are dropped, and the result follows the
            // deduplicated id order.
            for (ServerDetailsVO serverDetailsVO : serverDetailsVOList) {
                if(serverDetailsVO.getServerId().equals(serverIdFilterateList.get(i))){
                    serverDetailsVOSortList.add(serverDetailsVO);
                }
            }
        }

        return serverDetailsVOSortList;
    }

    /**
     * 查询推荐服务器列表
     * @param serverSqlPO
     * @return
     */
    public List<ServerDetailsVO> recommendServerList(ServerSqlPO serverSqlPO){
        List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();

        //新服配置查询
        Integer newServerTime = iServerService.queryNewServerTime();

        // Applies the same mapping rules as userLogOnServerList, but keeps the mapper's row order
        // and does no deduplication.
        List<ServerEntityVO> serverEntityList = recommendServerMapper.recommendedServiceList(serverSqlPO);
        if(serverEntityList != null && serverEntityList.size() > 0){
            serverDetailsVOList = Lists.transform(serverEntityList, entity -> {
                ServerDetailsVO serverDetailsVO = new ServerDetailsVO();
                serverDetailsVO.setServerId(entity.getServerId());
                serverDetailsVO.setName(entity.getServerName());
                serverDetailsVO.setZoneId(entity.getRegionId());
                serverDetailsVO.setZoneName(entity.getRegionName());
                serverDetailsVO.setServerIp(entity.getServerIp());
                serverDetailsVO.setServerPort(entity.getServerPort());
                serverDetailsVO.setServerRunState(entity.getServerRunState());

                if(newServerTime == null || newServerTime == 0 || entity.getOpenServerTime() == null){
                    serverDetailsVO.setNewServerMark(true);
                } else {
                    Date newDate = new Date();
                    Calendar rightNow = Calendar.getInstance();
                    //LocalDateTime开服时间
                    Instant instant = entity.getOpenServerTime().toInstant();
                    LocalDateTime openServerTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                    //ZoneId.systemDefault() 系统默认时区
                    ZonedDateTime zonedDateTime = openServerTime.atZone(ZoneId.systemDefault());
                    //获取Instant时间戳
                    Instant instant2 = zonedDateTime.toInstant();
                    //Date开服时间加上新服预警时长
                    rightNow.setTime(Date.from(instant2));
                    rightNow.add(Calendar.HOUR, newServerTime);
                    if(newDate.compareTo(rightNow.getTime()) == -1){
                        serverDetailsVO.setNewServerMark(true);
                    } else {
                        serverDetailsVO.setNewServerMark(false);
                    }
                    long openTimeSec = entity.getOpenServerTime().getTime();
                    serverDetailsVO.setOpenTime(openTimeSec);
                }
                if(!StringUtils.isEmpty(entity.getGameIp())){
                    serverDetailsVO.setServerIp(entity.getGameIp());
                    serverDetailsVO.setServerPort(entity.getGamePort());
                }
                if(entity.getServerRunState() == null && entity.getServerRealTimeRunState() != null){
                    serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());
                } else if(entity.getServerRunState() == null){
                    serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
                }

                return serverDetailsVO;
            });

            // Returns the lazy view itself, so each later get reruns the lambda and creates a new
            // object.
            return serverDetailsVOList;
        }

        // Returns null rather than an empty list when the mapper yields nothing; serverRoleHandle
        // accepts null.
        return null;
    }

}
