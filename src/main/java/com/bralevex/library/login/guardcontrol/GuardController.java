package com.bralevex.library.login.guardcontrol;

/**
 * Controller of a guard view, made by BaseGuardView.createController.
 */
public interface GuardController {
}
