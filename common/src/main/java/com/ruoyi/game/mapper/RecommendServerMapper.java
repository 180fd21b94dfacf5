package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.ServerEntityVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Queries take the whole ServerSqlPO, referenced in SQL as serverSqlPO.
 */
public interface RecommendServerMapper {
    /**
     * 获取推荐服务器列表
     * @param serverSqlPO  serverSqlPO
     * @return List<ServerEntityVO> 数据实体
     */
    List<ServerEntityVO> recommendedServiceList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     *玩家登录过的服务器
     * @param serverSqlPO
     * @return List<String>
     */
    List<String> userLogOnServerList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 根据serverId集合查询服务器详情
     * @param  serverIds serverId
     * @return List<ServerEntityVO>
     */
    List<ServerEntityVO> serverDetailsList(@Param("serverIdList") List<String> serverIds);

}
