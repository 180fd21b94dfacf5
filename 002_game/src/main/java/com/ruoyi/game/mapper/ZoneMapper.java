/*
 * MyBatis mapper returning zone details for a list of region ids or for one server id, and zone id
 * lists either filtered by a ServerSqlPO or unfiltered.
 */
package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.ZoneDetailsVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ZoneMapper {
    List<ZoneDetailsVO> queryZoneList(@Param("regionIdList") List<String> regionIdList);

    List<String> queryZoneIdList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    List<String> queryZoneIdAllList();

    ZoneDetailsVO queryServerIdZoneDetails(@Param("serverId")String serverId);
}
