/*
 * Exposes a single POST endpoint that validates a zone query body and returns the zone list built
 * by the zone service inside a success response.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.ZoneQueryPO;
import com.ruoyi.game.domain.vo.ZoneQueryVO;
import com.ruoyi.game.service.IZoneService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Requests from any origin are accepted, as on this module's other controllers.
 */
@CrossOrigin(origins = "*")
@RestController
@RequestMapping("/zone")
public class ZoneController {
    @Autowired
    private IZoneService iZoneService;

    @PostMapping("/list")
    public AjaxResult list(@Valid @RequestBody ZoneQueryPO zoneQueryPO) {
        ZoneQueryVO zoneQueryVO = iZoneService.queryZoneList(zoneQueryPO);
        return AjaxResult.success(zoneQueryVO);
    }
}
