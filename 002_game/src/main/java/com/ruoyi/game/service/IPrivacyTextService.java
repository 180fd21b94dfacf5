/*
 * Service contract turning a PrivacyTextPO request into the PrivacyTextVO to return.
 */
package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.PrivacyTextPO;
import com.ruoyi.game.domain.vo.PrivacyTextVO;

/**
 * 隐私政策动态处理
 *
 */
public interface IPrivacyTextService {
    PrivacyTextVO obtainPrivacyText(PrivacyTextPO privacyTextPO);
}
