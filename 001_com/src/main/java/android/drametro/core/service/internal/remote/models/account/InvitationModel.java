package android.drametro.core.service.internal.remote.models.account;

import java.io.Serializable;

/**
 * An invitation handed to the secure number screen in its intent.
 */
public class InvitationModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
