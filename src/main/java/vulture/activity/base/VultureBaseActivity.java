package vulture.activity.base;

/**
 * Base of the program's screens: the service binding of ServiceBoundActivity (getService,
 * onServiceBound, createMessenger) under the name that the screens extend.
 */
public class VultureBaseActivity extends ServiceBoundActivity {
}
