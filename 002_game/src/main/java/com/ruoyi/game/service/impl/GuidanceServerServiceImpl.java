/*
 * Builds the server-selection data a client reads: feature switches, plus the details of the
 * recently used server, a fixed server or a recommended server. Each server lookup loads a row
 * through GuidanceServerMapper and copies it into a ConductorSuitVO. When a game address is set,
 * it replaces the connection address, and a missing run state is filled from the real-time state
 * or a default. The two Export methods run on a shared static thread pool and return Futures, so
 * callers must call get() to obtain the result or any failure.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.po.ConductorSuitPO;
import com.ruoyi.game.domain.vo.ClientSwitchVO;
import com.ruoyi.game.domain.vo.ConductorSuitVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.enums.ClientSwitchEnums;
import com.ruoyi.game.enums.ClientSwitchTypeEnums;
import com.ruoyi.game.enums.ServerRunStateEnums;
import com.ruoyi.game.mapper.GuidanceServerMapper;
import com.ruoyi.game.mapper.UserCorrelationMapper;
import com.ruoyi.game.service.IGuidanceServerService;
import com.ruoyi.game.service.ILoginStatusService;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class GuidanceServerServiceImpl implements IGuidanceServerService {

    @Autowired
    private GuidanceServerMapper guidanceServerMapper;

    @Autowired
    private ILoginStatusService iLoginStatusService;

    @Autowired
    private ConductorSuitServiceImpl conductorSuitServiceImpl;

    @Autowired
    private UserCorrelationMapper userCorrelationMapper;

    @Value("${jwt.jwtTokenKey}")
    private String jwtTokenKey;

    @Value("${jwt.jwtTokenValidTimeSec}")
    private long jwtTokenValidTimeSec;


    private static final Logger log = LoggerFactory.getLogger(GuidanceServerServiceImpl.class);

    /**
     * Static, so one pool serves every instance: 10 core threads, growing to at most 12 only after
     * the 1000-slot queue fills, with the extra threads ending after 1000 ms idle. With 12 threads
     * busy and 1000 tasks queued, AbortPolicy makes submit throw RejectedExecutionException to the
     * Export caller instead of returning a Future.
     */
    private static ThreadPoolExecutor executorService = new ThreadPoolExecutor(10, 12, 1000, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>(1000), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());


    /**
     * 客户端开关状态
     */
    public ClientSwitchVO clientSwitchHandle() {
        // Both flags start false, so a switch type with no matching row is reported as false.
        ClientSwitchVO clientSwitchVO = new ClientSwitchVO();
        clientSwitchVO.setForbidErrorUp(false);
        clientSwitchVO.setExtFlag(false);
        List<ClientSwitchVO> rearClientSwitchList = guidanceServerMapper.queryClientSwitch();
        // Rows are applied in query order; if two rows share a type, the later row's state wins,
        // and rows of any other type are ignored.
        for (ClientSwitchVO rearClientSwitchFor : rearClientSwitchList) {

            if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.ERROR_UPLOAD.getValue())) {
                // ClientSwitchEnums maps the stored state to a boolean, and the same mapping
                // serves both switch types.
                clientSwitchVO.setForbidErrorUp(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            } else if (rearClientSwitchFor.getSwitchType().equals(ClientSwitchTypeEnums.EXT_FLAG.getValue())) {
                clientSwitchVO.setExtFlag(ClientSwitchEnums.getValueByType(rearClientSwitchFor.getSwitchState()));
            }
        }


        return clientSwitchVO;
    }

    /**
     * 最近登录的服务器
     */
    public ConductorSuitVO recentlyLoggedInServer(ConductorSuitPO conductorSuitPO) {
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        //查询最近登录的服务器ID
        String serverId = guidanceServerMapper.recentlyLoggedInServerId(conductorSuitPO);
        // No recorded server, or an empty id, yields null rather than an empty VO, as does a
        // missing server row below.
        if (StringUtils.isEmpty(serverId)) {
            return null;
        }
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails(serverId);
        if (serverEntity == null) {
            return null;
        }
        //开服时间
        long openTimeSec = serverEntity.getOpenServerTime().getTime();
        // The raw getTime() value is passed on without scaling; for a java.util.Date that is
        // milliseconds since the epoch.
        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());
        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());
        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());

        //非空就修正ip和端口
        if (!StringUtils.isEmpty(serverEntity.getGameIp())) {
            // IP and port are replaced together whenever the game IP is non-empty, so the game
            // port is used even if it is null; the plain server IP and port remain only when no
            // game IP is set.
            conductorSuitVO.setServerIp(serverEntity.getGameIp());//游戏IP
            conductorSuitVO.setServerPort(serverEntity.getGamePort());//游戏端口


        }

        //运行状态为空时取实时状态，都为空则默认流畅
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null) {
            // Fallback order for the run state is the configured state, then the real-time state,
            // then FLUENCY. For example, configured null and real-time 2 gives 2, both null gives
            // FLUENCY's value, and a configured value is never overwritten.
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        } else if (serverEntity.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }


        return conductorSuitVO;
    }

    /**
     * 固定返回25服的信息
     */
    public ConductorSuitVO recentlyLoggedInServer25() {
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();
        // Looks up the fixed id "25" whatever the caller wants, then copies the row the same way
        // as recentlyLoggedInServer.
        ServerEntityVO serverEntity = guidanceServerMapper.serverDetails("25");
        //开服时间
        long openTimeSec = serverEntity.getOpenServerTime().getTime();
        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());
        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());
        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());

        //非空就修正ip和端口
        if (!StringUtils.isEmpty(serverEntity.getGameIp())) {
            conductorSuitVO.setServerIp(serverEntity.getGameIp());//游戏IP
            conductorSuitVO.setServerPort(serverEntity.getGamePort());//游戏端口


        }

        //运行状态为空时取实时状态，都为空则默认流畅
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null) {
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        } else if (serverEntity.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }


        return conductorSuitVO;
    }

    /**
     * 推荐的服
     */
    public ConductorSuitVO recommendedServer(ConductorSuitPO conductorSuitPO) {
        ConductorSuitVO conductorSuitVO = new ConductorSuitVO();

        // The mapper picks the server from the caller's pid, gid and server version; this method
        // does no ranking or filtering of its own.
        ServerEntityVO serverEntity = guidanceServerMapper.recommendedService(conductorSuitPO.getPid(),
                conductorSuitPO.getGid(),
                conductorSuitPO.getServerVersion());
        // A row without an id counts the same as no row and gives null.
        if (serverEntity == null || serverEntity.getId() == null) {
            return null;
        }
        //开服时间
        long openTimeSec = serverEntity.getOpenServerTime().getTime();

        conductorSuitVO.setOpenTimeSec(openTimeSec);
        conductorSuitVO.setServerId(serverEntity.getServerId());
        conductorSuitVO.setName(serverEntity.getServerName());
        conductorSuitVO.setFlag(serverEntity.getServerMark());
        conductorSuitVO.setServerIp(serverEntity.getServerIp());
        conductorSuitVO.setServerPort(serverEntity.getServerPort());

        conductorSuitVO.setServerRunState(serverEntity.getServerRunState());

        //非空就修正ip和端口
        if (!StringUtils.isEmpty(serverEntity.getGameIp())) {
            conductorSuitVO.setServerIp(serverEntity.getGameIp());//游戏IP
            conductorSuitVO.setServerPort(serverEntity.getGamePort());//游戏端口


        }

        //运行状态为空时取实时状态，都为空则默认流畅
        if (serverEntity.getServerRunState() == null && serverEntity.getServerRealTimeRunState() != null) {
            conductorSuitVO.setServerRunState(serverEntity.getServerRealTimeRunState());
        } else if (serverEntity.getServerRunState() == null) {
            conductorSuitVO.setServerRunState(ServerRunStateEnums.FLUENCY.getValue());
        }

        return conductorSuitVO;
    }

    /**
     * 推荐的服 Export
     */
    public Future<ConductorSuitVO> recommendedServerExport(ConductorSuitPO conductorSuitPO) {
        // The caller gets the Future at once and sees the result or any failure only through
        // get().
        Future<ConductorSuitVO> result = executorService.submit(() -> {
            ConductorSuitVO conductorSuitVO = new ConductorSuitVO();

            try {
                ServerEntityVO serverEntity = guidanceServerMapper.recommendedService(conductorSuitPO.getPid(),
                        conductorSuitPO.getGid(),
                        conductorSuitPO.getServerVersion());
                // Returning null completes the Future with a null value, not with an exception.
                if (serverEntity == null || serverEntity.getId() == null) {
                    return null;
                }
                //开服时间
                long openTimeSec = serverEntity.getOpenServerTime().getTime();

                // Only open time, id, name and flag are filled; unlike recommendedServer, address,
                // port and run state stay unset.
                conductorSuitVO.setOpenTimeSec(openTimeSec);
                conductorSuitVO.setServerId(serverEntity.getServerId());
                conductorSuitVO.setName(serverEntity.getServerName());
                conductorSuitVO.setFlag(serverEntity.getServerMark());

                return conductorSuitVO;

            } catch (Exception e) {
                // Any exception inside the task is replaced by this ServiceException, which get()
                // reports wrapped in an ExecutionException.
                throw new ServiceException("异常线程池: 查询推荐服失败");
            }
        });

        return result;
    }

    /**
     * 最近使用的服 Export，返回空对象
     */
    public Future<ConductorSuitVO> lastLoginServerExport(ConductorSuitPO conductorSuitPO) {
        // Always completes with a new empty ConductorSuitVO and queries nothing, yet still
        // occupies a pool slot, so it is rejected like any other task when the pool is saturated.
        Future<ConductorSuitVO> result = executorService.submit(() -> {
            ConductorSuitVO conductorSuitVO = new ConductorSuitVO();

            return conductorSuitVO;
        });

        return result;
    }

}
