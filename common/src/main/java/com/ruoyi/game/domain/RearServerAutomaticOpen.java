package com.ruoyi.game.domain;

/**
 * 服务器自动开服
 */
public class RearServerAutomaticOpen {
}
