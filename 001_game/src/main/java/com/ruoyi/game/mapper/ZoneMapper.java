package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.ZoneDetailsVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Zone ids bound as regionIdList; an empty list needs SQL handling.
 */
public interface ZoneMapper {
    /**
     * 通过分区Id集合查询分区详情
     *
     * @param zoneIds 分区id集合
     * @return List<ZoneDetailsVO>
     */
    List<ZoneDetailsVO> queryZoneList(@Param("regionIdList") List<String> zoneIds);

    /**
     * 查询对应分区的信息
     * @param serverSqlPO serverSqlPO
     * @return List<String>
     */
    List<String> queryZoneIdList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 查询所有分区信息
     * @return List<String>
     */
    List<String> queryZoneIdAllList();

}
