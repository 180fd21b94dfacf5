/*
 * MyBatis mapper whose @Param names are the keys the mapping statements use to read each argument
 * or PO property. Most queries look servers up by pid, gid and serverVersion or by serverId and
 * return ServerEntityVO rows, while others read registration, threshold, client switch, version
 * and queue records; updateServer and insertServerOpenLog are the two writes and return affected
 * row counts.
 */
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

public interface GuidanceServerMapper {

    /**
     * A single-object return makes MyBatis throw if the statement yields more than one row, and
     * gives null when none match.
     */
    ServerEntityVO recommendedService(@Param("pid") String pid, @Param("gid") String gid,
                                      @Param("serverVersion") String serverVersion);

    String recentlyLoggedInServerId(@Param("conductorSuitPO") ConductorSuitPO conductorSuitPO);

    ServerEntityVO serverDetails(@Param("serverId") String serverId);

    /**
     * Boxed Integer because an unmatched query yields null; unboxing it without a check would
     * throw.
     */
    Integer queryGameUserFootprintDigit(@Param("userAccount") String userAccount);

    List<ServerEntityVO> pidGidAllServer(@Param("pid") String pid, @Param("gid") String gid, @Param("serverVersion") String serverVersion);

    List<ServerRegisterVO> serverEnrollment();

    ServerRegisterVO serverIdEnrollment(@Param("serverId") String serverId);

    List<ServerThresholdVO> serverSetThreshold();

    List<RearServerAutomaticOpen> queryServerThreshold();

    RearServerMiddleAutomaticOpen queryServerIdThreshold(@Param("serverId") String serverId);

    /**
     * currentTime travels as text, so its format must suit the comparison in the mapping
     * statement.
     */
    List<ServerEntityVO> pidGidPrepareServer(@Param("pid") String pid, @Param("gid") String gid, @Param("serverVersion") String serverVersion, @Param("currentTime") String currentTime);

    int updateServer(@Param("serverUpdatePO") ServerUpdatePO serverUpdatePO);

    int insertServerOpenLog(@Param("serverOpenLogPO")ServerOpenLogPO serverOpenLogPO);

    List<ClientSwitchVO> queryClientSwitch();

    String queryOverseasVersion(@Param("overseasVersion") String overseasVersion);

    Integer queryServerQueueId(@Param("serverId") String serverId);

    List<ServerQueueVO> queryServerQueue(@Param("serverAutomaticOpenId") Integer serverAutomaticOpenId);

    String queryExpectationServer();
}
