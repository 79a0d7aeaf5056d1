package com.torsavio.module.rpc.event;

import java.io.Serializable;

/**
 * 退出导航
 */
public class ExitNavigationEvent implements Serializable {

}
