package app.lib.core.common.utils.ext.permission

/** Another spelling of app.permission.RequestCodeGenerator. */
typealias PermissionCallbackRegistry = app.permission.RequestCodeGenerator
