/*
 * Empty service contract: it declares no methods, so implementers owe nothing.
 */
package com.ruoyi.game.service;

public interface IGuidanceServerService {
}
