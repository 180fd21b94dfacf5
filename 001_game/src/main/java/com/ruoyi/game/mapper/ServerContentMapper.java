package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.GameNoticeMiddle;
import com.ruoyi.game.domain.po.ServerSqlPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.ServerEntityVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Every lookup is scoped by fields of ServerSqlPO.
 */
public interface ServerContentMapper {



    /**
     * 通过区Id查询对应的有数据的服务器
     * @param serverSqlPO serverSqlPO
     * @return List<ServerEntityVO>
     */
    List<ServerEntityVO> zoneIdServiceList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 通过区Id查询对应的所有服务器
     * @param serverSqlPO serverSqlPO
     * @return List<ServerEntityVO>
     */
    List<ServerEntityVO> zoneIdServiceAllList(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 校验登录服务器是否存在于分区服
     * @param serverSqlPO serverSqlPO
     * @return ServerEntityVO
     */
    ServerEntityVO loginServerExist(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 查询是否为超管登录的指定服务器
     * @param serverSqlPO serverSqlPO
     * @return ServerEntityVO
     */
    ServerEntityVO superUserLogOnServer(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 公告查询接口
     * @param serverSqlPO serverSqlPO
     * @return GameNoticeVO
     */
    GameNoticeVO gameNoticeQuery(@Param("serverSqlPO")ServerSqlPO serverSqlPO);

    /**
     * 公告查询接口
     * @param serverSqlPO serverSqlPO
     * @return List<GameNoticeVO>
     */
    List<GameNoticeVO> gameNoticeQueryList(@Param("serverSqlPO")ServerSqlPO serverSqlPO, @Param("idList") List<Long> ids);


    /**
     * 查询所有公告
     * @return List<GameNoticeMiddle>
     */
    List<GameNoticeMiddle> allNotice();

    /**
     * 登录ip列表查询接口
     * @return List<String>
     */
    List<String> logOnIpList();

    /**
     * 问卷密钥查询
     * @param serverId String
     * @return String
     */
    String questionnaireKey(@Param("serverId")String serverId);

    /**
     * 查询最新服务器的开服时间
     * @return Integer
     */
    Integer queryNewServerTime();

    /**
     * 查询默认版本
     * @return 默认版本
     */
    String queryDefaultVersion();

    /**
     * 查询已选服的默认版本
     * @param pid 平台id
     * @param gid 游戏id
     * @return 默认版本
     */
    String queryPidGidVersion(@Param("pid") String pid,@Param("gid") String gid);

    /**
     * 查询最新服务器版本
     * @return 最新版本
     */
    String queryUpToDateVersion();
}
