/*
 * Maps enum ordinals to case numbers. In the ResponseMode table, Requirement OPTIONAL, REQUIRED
 * and DENIED become 1, 2 and 3. In the Priority table, HIGH and MAYDAY become 1 and 2. Any
 * constant not listed keeps the default 0.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.Priority;
import com.alberia.db.item.Requirement;

// Lookup tables used by switch statements over these enums
class EnumSwitchMap
{
    static final int[] $SwitchMap$com$alberia$db$item$ResponseMode = new int[ Requirement.values().length ];
    static final int[] $SwitchMap$com$alberia$db$item$Priority;

    static
    {
        // Each entry sits in its own try block. A missing enum constant raises NoSuchFieldError,
        // which leaves only that slot at 0 while the remaining slots are still filled.
        try
        {
            $SwitchMap$com$alberia$db$item$ResponseMode[ Requirement.OPTIONAL.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$alberia$db$item$ResponseMode[ Requirement.REQUIRED.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$alberia$db$item$ResponseMode[ Requirement.DENIED.ordinal() ] = 3;
        }
        catch( NoSuchFieldError e )
        {
        }
        $SwitchMap$com$alberia$db$item$Priority = new int[ Priority.values().length ];
        try
        {
            $SwitchMap$com$alberia$db$item$Priority[ Priority.HIGH.ordinal() ] = 1;
        }
        catch( NoSuchFieldError e )
        {
        }
        try
        {
            $SwitchMap$com$alberia$db$item$Priority[ Priority.MAYDAY.ordinal() ] = 2;
        }
        catch( NoSuchFieldError e )
        {
        }
    }
}
