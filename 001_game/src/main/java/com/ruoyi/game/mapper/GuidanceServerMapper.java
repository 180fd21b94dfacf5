package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.RearServerAutomaticOpen;
import com.ruoyi.game.domain.RearServerMiddleAutomaticOpen;
import com.ruoyi.game.domain.po.ConductorSuitPO;
import com.ruoyi.game.domain.po.ServerOpenLogPO;
import com.ruoyi.game.domain.po.ServerUpdatePO;
import com.ruoyi.game.domain.vo.ClientSwitchVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;
import com.ruoyi.game.domain.vo.ServerQueueVO;
import com.ruoyi.game.domain.vo.ServerRegisterVO;
import com.ruoyi.game.domain.vo.ServerThresholdVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Server lookups keyed by pid, gid and server version.
 */
public interface GuidanceServerMapper {

    /**
     * 查询推荐服务器
     */
    ServerEntityVO recommendedService(@Param("pid")String pid,@Param("gid")String gid,@Param("serverVersion") String serverVersion);

    /**
     * 查询最新的预期服务器
     */
    ServerEntityVO upToDateExpectationService(@Param("pid")String pid,@Param("gid")String gid,@Param("serverVersion") String serverVersion);

    /**
     * 查询维护的服务器
     */
    ServerEntityVO maintenanceService
    (@Param("pid")String pid,@Param("gid")String gid,@Param("serverVersion") String serverVersion);

    /**
     * 查询最近登录的服务器
     */
    String recentlyLoggedInServerId(@Param("conductorSuitPO")ConductorSuitPO conductorSuitPO);

    /**
     * 服务器详情
     */
    ServerEntityVO serverDetails(@Param("serverId")String serverId);

    /**
     * 查询用户足迹数据
     */
    Integer queryGameUserFootprintDigit(@Param("userAccount") String userAccount);

    /**
     * 查询pid,gid的所有服
     */
    List<ServerEntityVO> pidGidAllServer(@Param("pid")String pid,@Param("gid")String gid,@Param("serverVersion") String serverVersion);

    /**
     * 所有服务器注册信息
     */
    List<ServerRegisterVO> serverEnrollment();

    /**
     * 查询serverId的注册信息
     */
    ServerRegisterVO serverIdEnrollment(@Param("serverId")String serverId);

    /**
     * 查询所有服务器的解锁人数阈值
     */
    List<ServerThresholdVO> serverSetThreshold();

    /**
     * 查询服务器阈值
     * @return List<RearServerAutomaticOpen>
     */
    List<RearServerAutomaticOpen> queryServerThreshold();

    /**
     * 查询serverId阈值
     */
    RearServerMiddleAutomaticOpen queryServerIdThreshold(@Param("serverId") String serverId);

    /**
     * 查询准备当中的服务器
     */
    List<ServerEntityVO> pidGidPrepareServer(@Param("pid")String pid, @Param("gid")String gid,
                                             @Param("serverVersion")String serverVersion,@Param("currentTime")String currentTime);

    /**
     * 更新服务器解锁状态
     * @param serverUpdatePO
     */
    int updateServer(@Param("serverUpdatePO") ServerUpdatePO serverUpdatePO);

    /**
     * 插入服务器开服日志
     * @param serverOpenLogPO serverOpenLogPO
     */
    int insertServerOpenLog(@Param("serverOpenLogPO") ServerOpenLogPO serverOpenLogPO);

    /**
     * 根据serverId查询服务器队列id
     * @param serverId serverId
     */
    Integer queryServerQueueId(@Param("serverId") String serverId);

    /**
     * 根据serverAutomaticOpenId查询服务器队列
     * @param serverAutomaticOpenId serverAutomaticOpenId
     */
    List<ServerQueueVO> queryServerQueue(@Param("serverAutomaticOpenId") Integer serverAutomaticOpenId);

    /**
     * 查询最新的预期服务器
     */
    String queryExpectationServer();

    /**
     * 查询支付宝版本号
     */
    String queryAlipayVersion();

    /**
     * 查询华为的服务器中心版本号
     * @return 华为的服务器中心版本号
     */
    Long queryHuaweiVersion();

    /**
     * 查询客户端开关
     * @return List<ClientSwitchVO>
     */
    List<ClientSwitchVO> queryClientSwitch();


}
