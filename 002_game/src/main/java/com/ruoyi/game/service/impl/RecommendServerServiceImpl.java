/*
 * Builds the server-selection data for a game login: the servers an account has logged into
 * before, the recommended servers, and the account's role on each server. Each public entry point
 * takes a login token, checks it with the configured key, and uses the pid, gid, uid and server
 * version it holds as the query filter. The login history is read as server IDs, de-duplicated,
 * joined to server details, and put back in history order. Recommended servers come straight from
 * the mapper. Both lists are merged with descending zoneOrder values, and role details can be
 * fetched from each game server over HTTP. A shared static pool can run either list query as a
 * Future.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.po.RecommendServerPO;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.JwtLoginVO;
import com.ruoyi.game.domain.vo.QueryPlayerSimpleApiVO;
import com.ruoyi.game.domain.vo.RecommendServerVO;
import com.ruoyi.game.domain.vo.RolesDetails;
import com.ruoyi.game.domain.vo.ServerConfigVO;
import com.ruoyi.game.domain.vo.ServerDetailsVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerRoleVO;
import com.ruoyi.game.domain.vo.UserDetailsVO;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.enums.UserLoginMethodEnums;
import com.ruoyi.game.mapper.RecommendServerMapper;
import com.ruoyi.game.service.IRecommendServerService;
import com.ruoyi.game.service.IServerService;
import com.ruoyi.game.utils.JWTTokenUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 推荐服务器表(RecommendServer)表服务实现类
 *
 */
@Service
public class RecommendServerServiceImpl implements IRecommendServerService {

    /**
     * Secret used by JWTTokenUtils.verifyLoginJwtToken to check the login token in both entry
     * points.
     */
    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Autowired
    private RecommendServerMapper recommendServerMapper;

    @Autowired
    private IServerService iServerService;

    /**
     * Shared by every instance, with 10 core threads, at most 12 threads and a queue of 1000. Once
     * the queue is full and all 12 threads are busy, AbortPolicy makes submit throw
     * RejectedExecutionException to the caller.
     */
    private static ThreadPoolExecutor executorService = new ThreadPoolExecutor(10, 12, 1000, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>(1000), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    private static final Logger log = LoggerFactory.getLogger(RecommendServerServiceImpl.class);


    /**
     * Runs the login-history query, then the recommended query, in order on the calling thread,
     * and merges them with serverRoleHandle. The result's role entries carry only pid and gid,
     * with no data fetched from a game server.
     */
    @Override
    public RecommendServerVO queryRecommendServerList(RecommendServerPO recommendServerPO) {

        RecommendServerVO recommendServerVO = new RecommendServerVO();

        List<ServerRoleVO> serverRoleList = new ArrayList<>();

        //解析登录映射表Token
        JwtLoginVO jwtLoginVO = new JwtLoginVO();

        String token = recommendServerPO.getToken();

        // With no token, jwtLoginVO stays a fresh JwtLoginVO, so the filter gets whatever its
        // getters return by default and the pid, gid, account and version fields of the result are
        // not set.
        if (!StringUtils.isEmpty(token)) {
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token, jwtTokenKey);

            recommendServerVO.setPid(jwtLoginVO.getPid());
            recommendServerVO.setGid(jwtLoginVO.getGid());
            recommendServerVO.setAccount(jwtLoginVO.getUid());
            recommendServerVO.setServerVersion(jwtLoginVO.getServerVersion());
        }

        //查询条件
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        //用户登录服务器列表
        List<ServerDetailsVO> userServerList = userLogOnServerList(serverSqlPO);

        //推荐服务器列表
        List<ServerDetailsVO> recommendServerList = recommendServerList(serverSqlPO);

        //处理返回
        serverRoleList = serverRoleHandle(serverSqlPO, userServerList, recommendServerList);

        recommendServerVO.setServerRoleList(serverRoleList);

        // Server time in epoch milliseconds, so the client can compare it with each server's
        // openTime.
        recommendServerVO.setCurrentTime(new Date().getTime());

        return recommendServerVO;
    }

    /**
     * Returns only the login history, with real role data for each server. If the history is empty
     * it returns early, so serverRoleList and currentTime stay unset.
     */
    @Override
    public RecommendServerVO userLoggedInServerList(RecommendServerPO recommendServerPO) {

        RecommendServerVO recommendServerVO = new RecommendServerVO();

        //解析登录映射表Token
        JwtLoginVO jwtLoginVO = new JwtLoginVO();

        String token = recommendServerPO.getToken();

        if (!StringUtils.isEmpty(token)) {
            jwtLoginVO = JWTTokenUtils.verifyLoginJwtToken(token, jwtTokenKey);

            recommendServerVO.setPid(jwtLoginVO.getPid());
            recommendServerVO.setGid(jwtLoginVO.getGid());
            recommendServerVO.setAccount(jwtLoginVO.getUid());
            recommendServerVO.setServerVersion(jwtLoginVO.getServerVersion());
        }

        //查询条件
        ServerSqlPO serverSqlPO = new ServerSqlPO();
        serverSqlPO.setPid(jwtLoginVO.getPid());
        serverSqlPO.setGid(jwtLoginVO.getGid());
        serverSqlPO.setUid(jwtLoginVO.getUid());
        serverSqlPO.setServerVersion(jwtLoginVO.getServerVersion());

        //用户登录服务器列表
        List<ServerDetailsVO> userServerList = userLogOnServerList(serverSqlPO);

        if (userServerList == null || userServerList.size() <= 0) {
            return recommendServerVO;
        }

        List<ServerRoleVO> serverRoleList = new ArrayList<>();

        //排序从最后开始
        int number = userServerList.size() + 1;

        for (ServerDetailsVO serverDetailsVO : userServerList) {

            System.out.println("serverDetailsVO===" + serverDetailsVO);

            // Counts down from the list size, so the first (most recent) server gets the highest
            // order. With 3 servers the orders are 3, 2, 1.
            number = number - 1;
            serverDetailsVO.setZoneOrder(number);

            ServerRoleVO serverRoleVO = new ServerRoleVO();

            serverRoleVO.setServer(serverDetailsVO);

            List<RolesDetails> rolesInfoList = new ArrayList<>();

            // Makes one blocking HTTP call per server, one after another, so with n servers the
            // wait can grow to n times the 2 s connect and 5 s read timeouts.
            RolesDetails rolesDetails = queryUserDetails(serverDetailsVO.getServerId(), jwtLoginVO.getUid());

            // queryUserDetails only fills serverId and player fields, so pid and gid are copied
            // from the filter here.
            rolesDetails.setPid(serverSqlPO.getPid());
            rolesDetails.setGid(serverSqlPO.getGid());

            rolesInfoList.add(rolesDetails);

            serverRoleVO.setRolesInfoList(rolesInfoList);

            serverRoleList.add(serverRoleVO);

        }

        recommendServerVO.setServerRoleList(serverRoleList);
        recommendServerVO.setCurrentTime(new Date().getTime());

        return recommendServerVO;
    }

    /**
     * Asks one game server for the player record of one account. On every failure path it still
     * returns a RolesDetails with only serverId set, never null: missing config, an HTTP error, or
     * an empty reply.
     */
    public RolesDetails queryUserDetails(String serverId, String uid) {

        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setServerId(serverId);

        //查询数据库接口返回配置
        ServerConfigVO serverConfigVO = iServerService.queryServerIdConfig(serverId);

        // Without both an IP and a port there is no address to call, so the player fields stay
        // empty.
        if (serverConfigVO == null || StringUtils.isEmpty(serverConfigVO.getServerIp()) ||
                StringUtils.isEmpty(serverConfigVO.getServerPort())) {
            return rolesDetails;
        }

        //服务器IP
        String serverIp = serverConfigVO.getServerIp();

        //服务器IP端口
        String serverPort = serverConfigVO.getServerPort();

        //HTTP请求地址
        String visitUrl = "http://" + serverIp + ":" + serverPort + "/queryPlayerSimple";

        // JSON body: serviceId is the server ID, targets is a one-item list holding the account,
        // and type marks the targets as accounts.
        Map<String, Object> dataMap = new HashMap<>();
        List<String> accountList = new ArrayList<>();
        accountList.add(uid);
        dataMap.put("serviceId", serverId);
        dataMap.put("targets", accountList);
        dataMap.put("type", UserLoginMethodEnums.ACCOUNT.getValue());

        QueryPlayerSimpleApiVO queryPlayerSimpleApiVO = new QueryPlayerSimpleApiVO();
        // A new client is built for each call and closed by try-with-resources when the call ends.
        try (CloseableHttpClient httpClient = HttpClients.createSystem()) {

            HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(httpClient);
            // Connect timeout 2000 ms, read timeout 5000 ms.
            factory.setConnectTimeout(2000);
            factory.setReadTimeout(5000);
            RestTemplate restTemplate = new RestTemplate(factory);

            HttpHeaders headers = new HttpHeaders();

            MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
            headers.setContentType(type);
            headers.add("Accept", MediaType.APPLICATION_JSON.toString());
            HttpEntity<Map<String, Object>> formEntity = new HttpEntity<>(dataMap, headers);

            queryPlayerSimpleApiVO = restTemplate.postForObject(visitUrl, formEntity, QueryPlayerSimpleApiVO.class);

        } catch (Exception e) {

            log.error("查询玩家服务器信息异常: serverId={},uid={},返回VO={}",
                    serverId, uid, queryPlayerSimpleApiVO, e);

            // Any exception, including a timeout or a non-2xx status, ends up here.
            // queryPlayerSimpleApiVO is still the empty instance created above, so the log shows
            // that and the exception, not a reply.
            return rolesDetails;
        }

        // A playerId of 0 is treated like a missing record: the account has no player on this
        // server. Only the first item of data is read.
        if (queryPlayerSimpleApiVO == null || queryPlayerSimpleApiVO.getData() == null ||
                queryPlayerSimpleApiVO.getData().isEmpty() ||
                queryPlayerSimpleApiVO.getData().get(0).getPlayerId() == 0) {
            log.error("查询玩家服务器信息返回成功,但数据缺失: serverId={},uid={},返回VO={}",
                    serverId, uid, queryPlayerSimpleApiVO);
            return rolesDetails;
        }

        UserDetailsVO userDetailsVO = queryPlayerSimpleApiVO.getData().get(0);

        rolesDetails.setPlayerName(userDetailsVO.getPlayerName());
        rolesDetails.setIcon(userDetailsVO.getIcon());
        rolesDetails.setWxPortrait(userDetailsVO.getWxPortrait());
        rolesDetails.setPlayerLevel(userDetailsVO.getPlayerLevel());

        return rolesDetails;
    }


    /**
     * Merges the two lists into one list of ServerRoleVO. Login-history servers come first, then
     * recommended servers whose ID is not already in the history. Every entry shares one
     * rolesInfoList holding one RolesDetails with only pid and gid, so a change to it shows in all
     * entries. Either list may be null.
     */
    public List<ServerRoleVO> serverRoleHandle(ServerSqlPO serverSqlPO,
                                               List<ServerDetailsVO> userServerList,
                                               List<ServerDetailsVO> recommendServerList) {

        List<ServerRoleVO> serverRoleVOList = new ArrayList<>();
        RolesDetails rolesDetails = new RolesDetails();
        rolesDetails.setPid(serverSqlPO.getPid());
        rolesDetails.setGid(serverSqlPO.getGid());

        ServerRoleVO serverRoleVO = new ServerRoleVO();

        List<RolesDetails> rolesInfoList = new ArrayList<>();
        rolesInfoList.add(rolesDetails);

        //排序从最后开始
        Integer userListNumber = 0;

        if (userServerList != null && userServerList.size() > 0) {
            userListNumber = userListNumber + userServerList.size();
        }

        if (recommendServerList != null && recommendServerList.size() > 0) {
            userListNumber = userListNumber + recommendServerList.size();
        }

        // The start is the total count plus 2, and it is decremented before each entry. With 2
        // history and 3 recommended servers the start is 7: history gets 6 and 5, and recommended
        // get 4, 3 and 2.
        userListNumber = userListNumber + 2;

        List<String> userServerIdList = new ArrayList<>();

        if (userServerList != null && userServerList.size() > 0) {
            for (int i = 0; i < userServerList.size(); i++) {

                userListNumber = userListNumber - 1;

                serverRoleVO = new ServerRoleVO();

                ServerDetailsVO serverDetailsVO = userServerList.get(i);

                // Collects history IDs so the recommended loop can skip servers already listed.
                userServerIdList.add(serverDetailsVO.getServerId());

                serverDetailsVO.setZoneOrder(userListNumber);

                serverRoleVO.setServer(serverDetailsVO);

                serverRoleVO.setRolesInfoList(rolesInfoList);

                serverRoleVOList.add(serverRoleVO);
            }
        }


        if (recommendServerList != null && recommendServerList.size() > 0) {

            for (int i = 0; i < recommendServerList.size(); i++) {

                // Decremented even when the server is skipped below, so a duplicate leaves a gap.
                // If the second recommended server was in the history, the orders run 4, then 2.
                userListNumber = userListNumber - 1;

                serverRoleVO = new ServerRoleVO();

                ServerDetailsVO serverDetailsVO = recommendServerList.get(i);

                String serverId = serverDetailsVO.getServerId();

                if (!userServerIdList.contains(serverId)) {
                    serverDetailsVO.setZoneOrder(userListNumber);

                    serverRoleVO.setServer(serverDetailsVO);

                    serverRoleVO.setRolesInfoList(rolesInfoList);

                    serverRoleVOList.add(serverRoleVO);
                }

            }
        }

        // Entries stay in insertion order, history first; zoneOrder carries the ranking.
        return serverRoleVOList;
    }


    /**
     * 用户登录服务器列表
     *
     * @param serverSqlPO 数据库查询参数对象
     * @return
     */
    public List<ServerDetailsVO> userLogOnServerList(ServerSqlPO serverSqlPO) {

        // Returns history servers in the order the mapper gave their IDs, each ID once. IDs with
        // no detail row are dropped.
        List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();
        List<ServerDetailsVO> serverDetailsVOSortList = new ArrayList<>();

        //用户登录服务器ID列表
        List<String> serverIdList = recommendServerMapper.userLogOnServerList(serverSqlPO);

        //列表去重
        List<String> serverIdFilterateList = new ArrayList<>(new LinkedHashSet<>(serverIdList));

        //根据服务器ID列表,查询服务器详情
        List<ServerEntityVO> serverEntityList = recommendServerMapper.serverDetailsList(serverIdFilterateList);

        // Lists.transform gives a lazy view: the lambda runs on every access, so each read of this
        // view builds new ServerDetailsVO objects rather than reusing old ones.
        serverDetailsVOList = Lists.transform(serverEntityList, (ServerEntityVO entity) -> {

            ServerDetailsVO serverDetailsVO = new ServerDetailsVO();
            serverDetailsVO.setServerId(entity.getServerId());
            serverDetailsVO.setName(entity.getServerName());
            serverDetailsVO.setZoneId(entity.getRegionId());
            serverDetailsVO.setZoneName(entity.getRegionName());

            serverDetailsVO.setServerIp(entity.getServerIp());
            serverDetailsVO.setServerPort(entity.getServerPort());

            // Fallback order for run state: use the configured state; if that is null, use the
            // real-time state; if both are null, use FLUENCY.
            serverDetailsVO.setServerRunState(entity.getServerRunState());

            //如果GameIP不为空,则使用此地址
            if (!StringUtils.isEmpty(entity.getGameIp())) {
                // A non-empty game IP replaces both IP and port, even if the game port is empty.
                serverDetailsVO.setServerIp(entity.getGameIp());
                serverDetailsVO.setServerPort(entity.getGamePort());
            }

            //运营配置的服务器状态没有 且 获取的状态不为空 为防止逻辑错误设置成被获取的状态,否则按照配置的服务器
            if (entity.getServerRunState() == null && entity.getServerRealTimeRunState() != null) {
                serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());
            } else if (entity.getServerRunState() == null) {
                serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
            }

            //服务器开服时间
            long openTimeSec = entity.getOpenServerTime().getTime();

            // openTime is epoch milliseconds from Date.getTime, despite the local name.
            // getOpenServerTime must be non-null here.
            serverDetailsVO.setOpenTime(openTimeSec);

            return serverDetailsVO;
        });

        //查询出来的服务器List是乱的,要按服务器ID列表排序
        for (int i = 0; i < serverIdFilterateList.size(); i++) {

            // Scans the whole lazy view once per ID, so the conversion runs IDs × entities times.
            // The object added is the one built during that scan. An ID that matches two entities
            // adds both.
            for (ServerDetailsVO serverDetailsVO : serverDetailsVOList) {
                if (serverDetailsVO.getServerId().equals(serverIdFilterateList.get(i))) {
                    serverDetailsVOSortList.add(serverDetailsVO);
                }

            }
        }

        return serverDetailsVOSortList;
    }

    /**
     * 推荐服务器列表
     *
     * @param serverSqlPO
     * @return
     */
    public List<ServerDetailsVO> recommendServerList(ServerSqlPO serverSqlPO) {

        // Returns null, not an empty list, when the mapper finds nothing; serverRoleHandle accepts
        // null. Otherwise it returns a lazy Lists.transform view with the same field mapping and
        // run-state fallback as the history query, in mapper order.
        List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();
        //推荐服务器列表
        List<ServerEntityVO> serverEntityList = recommendServerMapper.recommendedServiceList(serverSqlPO);

        // Null and empty mapper results are both reported as null.
        if (serverEntityList == null || serverEntityList.size() <= 0) {
            return null;
        }

        serverDetailsVOList = Lists.transform(serverEntityList, (ServerEntityVO entity) -> {

            ServerDetailsVO serverDetailsVO = new ServerDetailsVO();

            serverDetailsVO.setServerId(entity.getServerId());
            serverDetailsVO.setName(entity.getServerName());
            serverDetailsVO.setZoneId(entity.getRegionId());
            serverDetailsVO.setZoneName(entity.getRegionName());

            serverDetailsVO.setServerIp(entity.getServerIp());
            serverDetailsVO.setServerPort(entity.getServerPort());

            serverDetailsVO.setServerRunState(entity.getServerRunState());

            //如果GameIP不为空,则使用此地址
            if (!StringUtils.isEmpty(entity.getGameIp())) {
                serverDetailsVO.setServerIp(entity.getGameIp());
                serverDetailsVO.setServerPort(entity.getGamePort());
            }


            //运营配置的服务器状态没有 且 获取的状态不为空 为防止逻辑错误设置成被获取的状态,否则按照配置的服务器
            if (entity.getServerRunState() == null && entity.getServerRealTimeRunState() != null) {
                serverDetailsVO.setServerRunState(entity.getServerRealTimeRunState());
            } else if (entity.getServerRunState() == null) {
                serverDetailsVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
            }

            //服务器开服时间
            long openTimeSec = entity.getOpenServerTime().getTime();

            serverDetailsVO.setOpenTime(openTimeSec);

            return serverDetailsVO;
        });


        // Each get(i) on this view builds a new object. serverRoleHandle sets zoneOrder on the
        // object it fetched and keeps that same object.
        return serverDetailsVOList;

    }


    /**
     * 多线程+callable 推荐服务器列表
     * @param serverSqlPO
     * @return
     */
    public Future<List<ServerDetailsVO>> recommendServerListFactory(ServerSqlPO serverSqlPO){

        // Runs recommendServerList on the shared pool. Any exception becomes a ServiceException,
        // which Future.get rethrows wrapped in ExecutionException.
        Future<List<ServerDetailsVO>> recommendServerListFactory = executorService.submit(()->{

            List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();

            try {
                serverDetailsVOList = recommendServerList(serverSqlPO);
                return serverDetailsVOList;
            } catch (Exception e) {
                throw new ServiceException("异常线程池: 查询推荐服务器list失败");
            }
        });

        return recommendServerListFactory;
    }


    /**
     * 多线程+callable 用户登录服务器列表
     * @param serverSqlPO
     * @return
     */
    public Future<List<ServerDetailsVO>> userLogOnServerListFactory(ServerSqlPO serverSqlPO){

        // Runs userLogOnServerList on the shared pool, with the same error wrapping and pool
        // limits as recommendServerListFactory.
        Future<List<ServerDetailsVO>> userLogOnServerListFactory = executorService.submit(()->{

            List<ServerDetailsVO> serverDetailsVOList = new ArrayList<>();

            try {
                serverDetailsVOList = userLogOnServerList(serverSqlPO);
                return serverDetailsVOList;
            } catch (Exception e) {
                throw new ServiceException("异常线程池: 查询用户登录过的服务器list失败");
            }
        });

        return userLogOnServerListFactory;
    }

}
