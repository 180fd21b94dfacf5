package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.GameUserBan;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Whitelist and old-user lookups return plain string lists.
 */
public interface UserCorrelationMapper {
    /**
     * 查询白名单用户
     * @return List<String>
     */
    List<String> userWhiteList();

    /**
     * 查询老用户
     * @return List<String>
     */
    List<String> oldUserList();

    /**
     * 根据uid，查询该用户是否永久封号
     * @param uid uid
     * @return GameUserBan
     */
    GameUserBan userPermanentBan(@Param("uid") String uid);
}
