/*
 * MyBatis mapper for server lists, login lookups, notices and server config; most queries bind one
 * ServerSqlPO under the name serverSqlPO, so mapping statements read its fields through that
 * prefix.
 */
package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.ServerConfigVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * game-server-数据库查询接口
 *
 */
public interface ServerContentMapper {

    List<ServerEntityVO> zoneIdServiceList(@Param("serverSqlPO") ServerSqlPO serverSqlPO);

    List<ServerEntityVO> zoneIdServiceAllList(@Param("serverSqlPO") ServerSqlPO serverSqlPO);

    ServerEntityVO loginServerExist(@Param("serverSqlPO") ServerSqlPO serverSqlPO);

    ServerEntityVO loginServerDetails(@Param("serverSqlPO") ServerSqlPO serverSqlPO);

    GameNoticeVO gameNoticeQuery(@Param("serverSqlPO") ServerSqlPO serverSqlPO);

    List<String> logOnIpList();

    /**
     * The only query here keyed by a bare serverId string.
     */
    ServerConfigVO queryServerIdConfig(@Param("serverId")String serverId);
}
