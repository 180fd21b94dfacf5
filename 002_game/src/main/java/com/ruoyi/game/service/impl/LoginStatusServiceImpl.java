/*
 * Spring service bean for ILoginStatusService that declares no methods of its own and holds only a
 * logger.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.game.service.ILoginStatusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LoginStatusServiceImpl implements ILoginStatusService {
    private static final Logger log = LoggerFactory.getLogger(LoginStatusServiceImpl.class);


}
