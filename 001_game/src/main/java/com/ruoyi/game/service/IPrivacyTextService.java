/*
 * Service contract that supplies the privacy agreement text for display.
 */
package com.ruoyi.game.service;

import com.ruoyi.game.domain.vo.PrivacyTextVO;

public interface IPrivacyTextService {

    /**
     * 获取隐私协议文案
     * @return PrivacyTextVO
     */
    PrivacyTextVO obtainPrivacyText();


}
