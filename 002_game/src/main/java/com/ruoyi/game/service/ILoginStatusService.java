package com.ruoyi.game.service;

/**
 * 游戏服内部玩家登陆状态
 *
 */
public interface ILoginStatusService {
}
